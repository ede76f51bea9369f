package np.com.sagardevkota.maptools.activities;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

import np.com.sagardevkota.maptools.R;

public class MeasureHeadingActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, LocationListener {
    private final String TAG = getClass().getSimpleName().toString();
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mMap;
    LatLng myLocation;
    Marker marker;
    Polyline line;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_distance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        ((TextView) findViewById(R.id.titletool)).setText("Heading Angle calculator");
        result = (TextView) findViewById(R.id.text_view_activity_measure_info);

        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        mMap.setMyLocationEnabled(true);
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                if (myLocation == null) {
                    Toast.makeText(MeasureHeadingActivity.this, "Your location is not known yet",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (marker != null) {
                    marker.remove();
                }
                marker = mMap.addMarker(new MarkerOptions().position(point).title("Destination"));
                showResult();
            }
        });
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this).addApi(LocationServices.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /** Redraws the line from your location to the picked one and shows its heading, 0-360. */
    private void showResult() {
        if (line != null) {
            line.remove();
        }
        line = mMap.addPolyline(new PolylineOptions().add(myLocation, marker.getPosition())
                .width(5).geodesic(true).color(Color.RED));
        double heading = (SphericalUtil.computeHeading(myLocation, marker.getPosition()) + 360) % 360;
        result.setText("Heading : " + String.format("%.2f", heading) + "°");
        findViewById(R.id.layout_distance_info).setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "Location services connected.");
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(10 * 1000).setFastestInterval(1 * 1000), this);
        if (location != null) {
            onLocationChanged(location);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates keep coming while resumed; the camera is centred on the first fix only.
        if (myLocation == null) {
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .tilt(0).zoom(14).bearing(0).build()), null);
        }
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (marker != null) {
            showResult();
        }
    }
}
