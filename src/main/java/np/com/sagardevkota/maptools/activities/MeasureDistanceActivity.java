/*
 * Lets the user long-press a map to drop draggable markers joined in order by red geodesic
 * polylines, and shows the total length in kilometres and miles. Markers are kept both in
 * placement order in markerObjectList and in markerIndexMap, which maps each marker to its
 * position in that list. The lines list is kept aligned with them so that segment i joins marker i
 * and marker i+1, and the drag handler relies on that alignment to find which segments to redraw.
 * A Google API client connects in onCreate and onResume, centres the camera on the first location
 * fix and then stops updates; onPause removes updates and disconnects.
 */
package np.com.sagardevkota.maptools.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import np.com.sagardevkota.maptools.R;
import np.com.sagardevkota.maptools.common.Global;

public class MeasureDistanceActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private final String TAG = getClass().getSimpleName();
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private double lat;
    private double lon;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private GoogleMap mMap;
    private Marker marker;
    String link;
    private ShareActionProvider mShareActionProvider;
    TextView info, result;
    /**
     * Markers in the order they were placed; a marker's position here equals its value in
     * markerIndexMap.
     */
    List<Marker> markerObjectList;
    /**
     * Holds one segment fewer than there are markers (none for zero or one marker); entry i joins
     * marker i and marker i+1.
     */
    List<Polyline> lines;
    LinearLayout infoContainer;
    /**
     * Its size before an insert is used as the new marker's index, which only stays correct
     * because markers are never removed one by one, only all at once.
     */
    HashMap<Marker, Integer> markerIndexMap;
    /**
     * Scratch reference used only inside the drag handler.
     */
    Polyline curLine;
    Button btnMockStartStop, btnClearLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_distance);
        markerObjectList = new ArrayList<>();
        markerIndexMap = new HashMap<>();
        lines = new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        TextView titleText = (TextView) findViewById(R.id.titletool);
        titleText.setText("Measure Distance");

        info = (TextView) findViewById(R.id.text_view_activity_map_coordinates_info);
        infoContainer = (LinearLayout) findViewById(R.id.layout_distance_info);
        result = (TextView) findViewById(R.id.text_view_activity_measure_info);
        btnClearLines = (Button) findViewById(R.id.btn_clear_lines);
        btnClearLines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                if(lines != null){
                                    // Removes every marker and polyline from the map, including
                                    // the "Location" marker added in setUpMap, which is not added
                                    // back because mMap stays non-null; the three collections are
                                    // then emptied so they match the blank map.
                                    mMap.clear();
                                    markerIndexMap.clear();
                                    markerObjectList.clear();
                                    lines.clear();
                                    info.setText("Please long press on map to define points");
                                    infoContainer.setVisibility(View.GONE);
                                    btnClearLines.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(MeasureDistanceActivity.this);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

            }
        });
        // The activity itself receives the connection callbacks, and the client is also published
        // through Global so other code can reach it while this activity is alive.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        Global.googleApiClient = mGoogleApiClient;
        // High-accuracy fixes requested every 10 s (10 * 1000 ms), delivered no faster than every
        // 1 s.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000).setFastestInterval(1 * 1000);
        // The map is looked up before connecting; if it is not ready yet, onLocationChanged
        // returns early and updates keep flowing until it is.
        setUpMapIfNeeded();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        // onPause disconnects, so the client is reconnected here; on first start this runs right
        // after onCreate, and setUpMapIfNeeded does nothing the second time if the map was already
        // found.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeLocationUpdates needs a connected client, so both calls are skipped when it never
        // connected.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared client holds this activity, so it is let go with it.
        if (Global.googleApiClient == mGoogleApiClient) Global.googleApiClient = null;
    }

    /**
     * getMap can return null while the fragment's map is not ready; mMap then stays null and the
     * lookup is retried on the next onResume.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * The "Location" marker at 0,0 is not draggable and is not put in markerIndexMap, so the drag
     * handler only ever sees markers added by long press.
     */
    private void setUpMap() {
        mMap.setMyLocationEnabled(true);
        marker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(0, 0)).title("Location"));
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // Only long-press markers are draggable, and each of them is in markerIndexMap, so
                // the lookup does not return null here.
                int index = markerIndexMap.get(marker);
                // With a single marker there is no segment to redraw.
                if (markerIndexMap.size() > 1) {
                    // The first marker touches only segment 0, which runs to marker 1; the old
                    // line is removed, a new one added, and slot 0 replaced to keep the alignment.
                    if (index == 0) {
                        Marker nMarker = markerObjectList.get(1);
                        curLine = lines.get(0);
                        curLine.remove();
                        curLine = mMap.addPolyline(new PolylineOptions()
                                .add(marker.getPosition(), nMarker.getPosition())
                                .width(5).geodesic(true).color(Color.RED));
                        lines.set(0, curLine);
                    } else if (index == markerIndexMap.size() - 1) {
                        Marker nMarker = markerObjectList.get(markerIndexMap.size() - 2);
                        curLine = lines.get(lines.size() - 1);
                        curLine.remove();
                        curLine = mMap.addPolyline(new PolylineOptions()
                                .add(marker.getPosition(), nMarker.getPosition())
                                .width(5).geodesic(true).color(Color.RED));
                        lines.set(lines.size() - 1, curLine);
                    } else {
                        Marker nMarker = markerObjectList.get(index + 1);
                        Marker pMarker = markerObjectList.get(index - 1);
                        Polyline lLine = lines.get(index - 1);
                        Polyline rLine = lines.get(index);
                        lLine.remove();
                        rLine.remove();
                        lLine = mMap.addPolyline(new PolylineOptions()
                                .add(marker.getPosition(), pMarker.getPosition())
                                .width(5).geodesic(true).color(Color.RED));
                        lines.set(index - 1, lLine);
                        rLine = mMap.addPolyline(new PolylineOptions()
                                .add(marker.getPosition(), nMarker.getPosition())
                                .width(5).geodesic(true).color(Color.RED));
                        lines.set(index, rLine);
                    }
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The total is only recomputed when the drag ends, so the shown distance lags
                // behind while dragging.
                showResult();

            }
        });
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng point) {
                // The title is the count before adding, i.e. the marker's own index: the third
                // point placed is titled "2".
                Marker cMarker = mMap.addMarker(new MarkerOptions()
                        .position(point).title("" + markerObjectList.size()).draggable(true));
                markerIndexMap.put(cMarker, markerIndexMap.size());
                markerObjectList.add(cMarker);
                if (markerObjectList.size() > 1) {
                    // markerIndexMap already includes the new marker, so size-2 is the previous
                    // marker.
                    Marker pMarker = markerObjectList.get(markerIndexMap.size() - 2);
                    Polyline line = mMap.addPolyline(new PolylineOptions()
                            .add(pMarker.getPosition(), cMarker.getPosition())
                            .width(5).geodesic(true).color(Color.RED));
                    lines.add(line);
                    // Always true at this point, since a line was just added; the clear button
                    // therefore appears from the second point on.
                    if (lines.size() > 0) {
                        if (btnClearLines.getVisibility() == View.GONE) {
                            btnClearLines.setVisibility(View.VISIBLE);
                        }
                    }
                    showResult();
                }



            }
        });
    }

    /**
     * Adds up SphericalUtil.computeLength of each segment's points, in metres along the sphere; an
     * empty list gives 0.
     */
    double findLength(List<Polyline> lines) {
        double distance = 0;
        for (Polyline line : lines) {
            distance += SphericalUtil.computeLength(line.getPoints());
        }
        return distance;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "Location services connected.");
        // The cached fix may be null; updates are started either way, and a cached fix is applied
        // at once so the camera can move before the first update.
        Location location = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);
        startLocationUpdates();
        if (location != null) {
            onLocationChanged(location);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Divides the metre total by 1000 for km and multiplies by 0.621371 for miles, both to two
     * decimals: 2500 m gives "Distance : 2.50 Km (1.55)".
     */
    private void showResult() {
        result.setText("Distance : "
                + String.format("%.2f",
                findLength(lines) / 1000) + " Km" + " ("
                + String.format("%.2f",
                ((findLength(lines) / 1000) * 0.621371)) + ")");
        info.setText("Long click on map to add more points");
        infoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationChanged(Location location) {

        // Camera is centred on the fix at zoom 14, with no tilt and facing north.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location
                        .getLongitude()))

                        .tilt(0)
                .zoom(14).bearing(0).build();
        // Until the map is ready, updates keep coming, so a later fix centres it.
        if (mMap == null) return;
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
        // Updates stop after the first centring, so the camera follows the user only once per
        // connection; the next onConnected starts them again.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Must run on a connected client, which is why it is only called from onConnected.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        Log.d(TAG, "Location update started ..............: ");
    }
}
