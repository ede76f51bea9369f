/*
 * Base of the mock screens: setUp lays out the map, the info line and one Start/Stop button. Start
 * asks the subclass for a Runnable; if it gets one, it adds and enables a GPS test provider and
 * runs it once at once. The Runnable keeps itself going by posting to handler and pushes fixes
 * through report. The reporter field is non-null from a successful Start until stop runs, and that
 * is what makes the next press a Stop.
 */
package np.com.sagardevkota.maptools.activities;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import np.com.sagardevkota.maptools.R;

/**
 * Map, info line and Start/Stop of the mock screens, which report through the GPS test provider.
 */
abstract class MockMapActivity extends MapScreenActivity {
    private LocationManager locationManager;
    private Runnable reporter;
    /**
     * Bound to the looper of the thread that creates the activity; subclasses post their reporting
     * ticks to it.
     */
    final Handler handler = new Handler();
    TextView info;
    Button btnMockStartStop;

    /** What Start runs, or null after saying in info that points are missing. */
    abstract Runnable reporter();

    /**
     * Overload used by the mock screens: title and hint text, with the layout fixed to the mock
     * location layout.
     */
    void setUp(String title, String hint) {
        setUp(R.layout.activity_mock_location, title);
        info = (TextView) findViewById(R.id.text_view_mock_info);
        info.setText(hint);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        btnMockStartStop = (Button) findViewById(R.id.btn_mock_start_stop);
        btnMockStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while a reporter is set, running or finished, acts as Stop.
                if (reporter != null) {
                    stop();
                    return;
                }
                reporter = reporter();
                if (reporter != null) {
                    // Arguments in order: no network, satellite or cell needed, no monetary cost,
                    // supports altitude, speed and bearing, low power, fine accuracy.
                    locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false,
                            false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
                    locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
                    btnMockStartStop.setText("Stop");
                    // The first fix is reported right away; later ones come from the Runnable
                    // reposting itself.
                    reporter.run();
                }
            }
        });
    }

    void report(LatLng point) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        // Claims 1 metre accuracy.
        location.setAccuracy(1);
        location.setTime(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 a location without elapsed realtime counts as incomplete and is rejected
            // by setTestProviderLocation, so it is filled from the same boot clock.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }
        locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void stop() {
        // Pending posts are removed while the field still points at the Runnable; nulling it first
        // would leave its next tick queued.
        handler.removeCallbacks(reporter);
        reporter = null;
        // Removing the test provider ends mocking.
        locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
        btnMockStartStop.setText("Start");
    }

    @Override
    protected void onDestroy() {
        // Reporting goes on while the screen is in the background, but not after it is closed.
        if (reporter != null) {
            stop();
        }
        super.onDestroy();
    }
}
