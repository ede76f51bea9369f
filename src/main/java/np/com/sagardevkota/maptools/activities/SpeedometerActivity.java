/*
 * Shows the current speed and the distance travelled from fused location fixes. The client
 * connects in onResume; on connect it requests high-accuracy updates once a second, and onPause
 * removes them and disconnects. Each fix shows its speed in km/h and adds the straight-line
 * distance from the previous fix to totalDistance. previous and totalDistance survive a pause, so
 * the gap between the last fix before a pause and the first after it is added as well.
 */
package np.com.sagardevkota.maptools.activities;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import np.com.sagardevkota.maptools.R;

public class SpeedometerActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Last fix received, null until the first; the first fix adds no distance.
     */
    private Location previous;
    // Metres travelled since the screen was created.
    private double totalDistance;
    TextView speed, distance;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // getSpeed is in m/s.
            speed.setText(String.format("%.2f", location.getSpeed() * 3.6) + " Km/h");
            if (previous != null) {
                // distanceTo returns metres as a float, added to the double total.
                totalDistance += previous.distanceTo(location);
            }
            previous = location;
            // A total of 1500 m shows as "Distance : 1.50 Km".
            distance.setText("Distance : " + String.format("%.2f", totalDistance / 1000) + " Km");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedometer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        TextView titleText = (TextView) findViewById(R.id.titletool);
        titleText.setText("Speedo Meter");

        speed = (TextView) findViewById(R.id.text_view_speedometer_speed);
        distance = (TextView) findViewById(R.id.text_view_speedometer_distance);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.i(TAG, "Location services connected.");
                        // Uses mLocationRequest, which is built later in onCreate but always
                        // before this runs, because connect is only called in onResume.
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                                mGoogleApiClient, mLocationRequest, locationListener);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addApi(LocationServices.API).build();
        // One-second interval and fastest interval, matching the per-second readout.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000).setFastestInterval(1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing updates needs a connected client; if the client is not connected yet, the block
        // is skipped.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, locationListener);
            mGoogleApiClient.disconnect();
        }
    }
}
