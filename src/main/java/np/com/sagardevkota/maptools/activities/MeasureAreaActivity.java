/*
 * Lets the user outline a polygon on a Google map and shows its area in square metres. Long
 * presses add draggable, numbered markers that red segments join in order. Clicking the first
 * marker once three or more exist closes the ring and computes the area. Dragging redraws the
 * touching segments, and recomputes the area when the path is closed. A marker list, an index map
 * and a segment list share the path state and must stay in step, with segment i joining marker i
 * to marker i+1. Separately, the location client centres the camera on the first usable fix and
 * then stops updates, and the clear button wipes the map and resets the path.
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
import android.view.MenuItem;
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

public class MeasureAreaActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private final String TAG = getClass().getSimpleName();
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    Button btnClearLines;
    TextView result;
    TextView info;
    LinearLayout infoContainer;

    private GoogleMap mMap;
    private ShareActionProvider mShareActionProvider;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Location marker placed at 0,0 during map setup; it never gets an entry in markerIndexMap, so
     * clicks on it are ignored.
     */
    private Marker marker;
    /**
     * Path points in insertion order; a marker's position in this list equals its value in
     * markerIndexMap.
     */
    List<Marker> markerObjectList;
    /**
     * Segments of the open path: entry i joins point i to point i+1, so once any marker exists
     * there is one fewer entry than there are markers.
     */
    List<Polyline> lines;
    Polyline curLine;
    /**
     * Segment from the last point back to point 0; it is only created and redrawn while closed is
     * true.
     */
    Polyline closingLine;
    private double lat, lon;
    String link;
    /**
     * Reverse lookup from a clicked or dragged marker to its index in markerObjectList.
     */
    HashMap<Marker, Integer> markerIndexMap;
    /**
     * Set by the first valid click on point 0 and reset only by the clear button.
     */
    boolean closed = false;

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
            // Show up navigation
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        TextView title = (TextView) findViewById(R.id.titletool);
        title.setText("Measure Area");

        info = (TextView) findViewById(R.id.text_view_activity_map_coordinates_info);
        infoContainer = (LinearLayout) findViewById(R.id.layout_distance_info);
        result = (TextView) findViewById(R.id.text_view_activity_measure_info);
        btnClearLines = (Button) findViewById(R.id.btn_clear_lines);

        // Clearing asks for confirmation first, because it discards the whole path.
        btnClearLines.setOnClickListener(new View.OnClickListener() {   //Using anonymous class

            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked

                                if (lines != null) {
                                    // mMap.clear() removes every marker and polyline from the map,
                                    // so all three path collections are emptied with it to keep
                                    // indices and segments in step. Resetting closed lets the next
                                    // path be closed again.
                                    mMap.clear();
                                    markerIndexMap.clear();
                                    markerObjectList.clear();
                                    lines.clear();
                                    closed = false;
                                    info.setText("Please long press on map to define points and click on marker to close path");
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

                AlertDialog.Builder builder = new AlertDialog.Builder(MeasureAreaActivity.this);
                builder.setMessage("Are you sure to clear?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

            }
        });

        // This activity receives the connection, failure and location callbacks for a client that
        // only adds the location API.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        // Publishes the client through the shared global; onDestroy drops it again.
        Global.googleApiClient = mGoogleApiClient;
        // High-accuracy fixes requested every 10 s, accepted as often as every 1 s.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000)
                .setFastestInterval(1 * 1000);

        // The fragment's map can still be null at this point, so onResume tries the setup again.
        setUpMapIfNeeded();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        // Reconnects after onPause has disconnected the client.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates are removed before disconnecting, since the removal goes through the connected
        // client.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        // The global is cleared only if it still refers to this activity's client, so a client
        // published later elsewhere is kept.
        super.onDestroy();
        // The shared client holds this activity, so it is let go with it.
        if (Global.googleApiClient == mGoogleApiClient) Global.googleApiClient = null;
    }

    private void setUpMapIfNeeded() {
        // The null check makes setUpMap, and so every listener registration, run only once per
        // activity.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();  // Check if we were successful in obtaining the map.
            // getMap can return null while the map is unavailable; the next onResume retries.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    // @formatter:off
    private void setUpMap() {
        mMap.setMyLocationEnabled(true);
        marker = mMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title("Location"));

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Integer index = markerIndexMap.get(marker);
                // Markers that are not path points (e.g. the location marker) are ignored
                if (index == null) {
                    // Returning true consumes the click, so the map's default marker behaviour
                    // does not run.
                    return true;
                }
                // Closing needs at least three points and a click on the first marker of a path
                // that is still open. The new segment runs from the last point back to point 0.
                if (!closed && markerIndexMap.size() > 2 && index == 0) {
                    // The last point is at size minus one; with four points that is index 3,
                    // giving a segment from point 3 back to point 0.
                    Marker pMarker = markerObjectList.get(markerIndexMap.size() - 1);
                    closingLine = mMap.addPolyline(new PolylineOptions()
                            .add(pMarker.getPosition(), marker.getPosition()).width(5).color(Color.RED));
                    showResult();
                    closed = true;
                }
                // Path markers also consume the click, so clicking any point other than a valid
                // first point does nothing.
                return true;
            }
        });
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // Only path markers are created draggable, so each dragged marker has an entry
                // here.
                int index = markerIndexMap.get(marker);
                Marker pMarker, nMarker;
                Polyline lLine, rLine;
                // A single point has no segments to redraw.
                if (markerIndexMap.size() > 1) {
                    // Point 0 touches only segment 0 and, on a closed path, the closing segment
                    // from the last point.
                    if (index == 0) {
                        nMarker = markerObjectList.get(1);
                        curLine = lines.get(0);
                        // Each affected segment is removed and a new one is stored in the same
                        // slot, so lines[i] keeps joining points i and i+1.
                        curLine.remove();
                        if (closed) {
                            closingLine.remove();
                            pMarker = markerObjectList.get(markerIndexMap.size() - 1);
                            closingLine = mMap.addPolyline(new PolylineOptions()
                                    .add(pMarker.getPosition(), marker.getPosition()).width(5).color(Color.RED));
                        }
                        curLine = mMap.addPolyline(
                                new PolylineOptions().add(marker.getPosition(), nMarker.getPosition()).width(5).color(Color.RED));
                        lines.set(0, curLine);
                    } else if (index == markerIndexMap.size() - 1) {
                        nMarker = markerObjectList.get(markerIndexMap.size() - 2);
                        curLine = lines.get(lines.size() - 1);
                        curLine.remove();
                        curLine = mMap.addPolyline(
                                new PolylineOptions().add(marker.getPosition(), nMarker.getPosition()).width(5).color(Color.RED));
                        lines.set(lines.size() - 1, curLine);
                        if (closed) {
                            closingLine.remove();
                            closingLine = mMap.addPolyline(new PolylineOptions()
                                    .add(marker.getPosition(), markerObjectList.get(0).getPosition()).width(5).color(Color.RED));
                        }
                    } else {
                        // Middle point: for index 2, lLine is lines[1] (points 1 to 2) and rLine
                        // is lines[2] (points 2 to 3).
                        nMarker = markerObjectList.get(index + 1);
                        pMarker = markerObjectList.get(index - 1);
                        lLine = lines.get(index - 1);
                        rLine = lines.get(index);
                        lLine.remove();
                        rLine.remove();

                        lLine = mMap.addPolyline(
                                new PolylineOptions().add(marker.getPosition(), pMarker.getPosition()).width(5).color(Color.RED));
                        lines.set(index - 1, lLine);
                        rLine = mMap.addPolyline(
                                new PolylineOptions().add(marker.getPosition(), nMarker.getPosition()).width(5).color(Color.RED));
                        lines.set(index, rLine);
                    }
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The area is recomputed once per drag rather than on every move, and only for a
                // closed path.
                if (closed) {
                    showResult();
                }
            }
        });
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                Marker cMarker;
                // The new index is the map size before insertion; with three points the marker
                // gets index 3 and the title "3".
                cMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(markerObjectList.size() + "").draggable(true));
                markerIndexMap.put(cMarker, markerIndexMap.size());
                markerObjectList.add(cMarker);
                if (markerObjectList.size() > 1) {
                    // The previous point sits at size minus two; after adding a fourth point this
                    // is index 2.
                    Marker pMarker = markerObjectList.get(markerIndexMap.size() - 2);
                    Polyline line = mMap.addPolyline(new PolylineOptions()
                            .add(pMarker.getPosition(), cMarker.getPosition()).width(5).color(Color.RED));
                    lines.add(line);
                    // On a closed path the closing segment now runs from the new last point.
                    if (closed) {
                        closingLine.remove();
                        closingLine = mMap.addPolyline(new PolylineOptions()
                                .add(cMarker.getPosition(), markerObjectList.get(0).getPosition()).width(5).color(Color.RED));
                        showResult();
                    }
                    // The clear button is revealed once the first segment exists.
                    if (lines.size() > 0 && btnClearLines.getVisibility() == View.GONE) {
                        btnClearLines.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // @formatter:on

    private void showResult() {
        // For example, an area of 1234.567 is shown as "Area :1234.57 (Sq Meter) ", with the
        // decimal separator taken from the device locale.
        result
                .setText("Area :" + String.format("%.2f", findArea(lines)) + " (Sq Meter) ");
        info.setText("Long click on marker and drag to adjust..");
        infoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the ring from every marker in order and repeats point 0 to close it, so three markers
     * give four positions. SphericalUtil.computeArea returns square metres on a spherical Earth
     * model. This needs at least one marker, and callers only reach it once the path is closed
     * with three or more.
     */
    double findArea(List<Polyline> lines) {
        List<LatLng> path = new ArrayList<>();
        for (Marker loc : markerObjectList) {
            path.add(loc.getPosition());
        }
        path.add(markerObjectList.get(0).getPosition());
        return SphericalUtil.computeArea(path);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "Location services connected.");
        // The last known location can be null; updates are requested either way, so a later fix
        // still centres the map.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        startLocationUpdates();
        if (location != null) {
            onLocationChanged(location);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude())).tilt(0).zoom(14)
                .bearing(0).build();
        // The camera moves to the fix at zoom 14, with no tilt and facing north. Until the map is
        // ready, updates keep coming, so a later fix centres it.
        if (mMap == null) return;
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
        // Updates stop after the first fix that moves the camera, so centring happens once per
        // connection.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Fixes from mLocationRequest arrive in onLocationChanged.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
                this);
        Log.d(TAG, "Location update started ..............: ");
    }

    // @formatter:off
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu offers the map type choices handled below.
        getMenuInflater().inflate(R.menu.menu_map_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        Log.d("debug-map", item.getTitle().toString());
        // Only the normal and satellite items change the map; every item is still passed on to the
        // superclass.
        switch (id) {
            case R.id.menu_item_normal:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.menu_item_satellite:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
