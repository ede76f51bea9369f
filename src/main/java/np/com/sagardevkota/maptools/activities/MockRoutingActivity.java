/*
 * Simulates a drive from a source to a destination picked by two long presses, drawn as a red
 * geodesic line. Start reports 21 fixes one second apart, moving by equal fractions along the
 * geodesic. Later long presses are ignored, so a new route needs a new screen.
 */
package np.com.sagardevkota.maptools.activities;

import android.graphics.Color;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

public class MockRoutingActivity extends MockMapActivity {
    /**
     * Number of intervals; the route gives STEPS + 1 fixes over STEPS seconds.
     */
    private static final int STEPS = 20;
    LatLng source, destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("Routing Simulation", "Please long press on map to pick source");
    }

    @Override
    void pick(LatLng point) {
        // Once both points are picked, further long presses are ignored.
        if (source == null) {
            source = point;
            mMap.addMarker(new MarkerOptions().position(point).title("Source"));
            info.setText("Please long press on map to pick destination");
        } else if (destination == null) {
            destination = point;
            mMap.addMarker(new MarkerOptions().position(point).title("Destination"));
            mMap.addPolyline(new PolylineOptions().add(source, destination)
                    .width(5).geodesic(true).color(Color.RED));
            info.setText("Press Start to simulate the route");
        }
    }

    @Override
    Runnable reporter() {
        if (destination == null) {
            info.setText("Please pick source and destination first");
            return null;
        }
        // One fix a second, from the source along the geodesic, the last exactly at the destination.
        return new Runnable() {
            // Each Runnable from reporter has its own counter, so a Start after Stop begins again
            // at the source.
            int step = 0;

            @Override
            public void run() {
                // Step 0 gives fraction 0, the source; step 5 gives 0.25; step 20 reports
                // destination itself rather than an interpolated point.
                report(step == STEPS ? destination
                        : SphericalUtil.interpolate(source, destination, (double) step / STEPS));
                // After step 19 posts again, step 20 reports the destination, 20 < 20 fails and
                // nothing more is posted; the button still reads Stop until pressed.
                if (step++ < STEPS) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
    }
}
