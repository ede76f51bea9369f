/*
 * Mocks a single fixed location: a long press picks the point, and Start reports it through the
 * GPS test provider every second until Stop.
 */
package np.com.sagardevkota.maptools.activities;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MockLocationActivity extends MockMapActivity {
    Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("Fake Location Simulation", "Please long press on map to pick a location");
    }

    @Override
    void pick(LatLng point) {
        if (marker != null) {
            marker.remove();
        }
        marker = mMap.addMarker(new MarkerOptions().position(point).title("Location"));
        info.setText("Location : " + point.latitude + ", " + point.longitude);
    }

    @Override
    Runnable reporter() {
        // Returning null tells MockMapActivity not to start reporting.
        if (marker == null) {
            info.setText("Please long press on map to pick a location first");
            return null;
        }
        // Reports the marker's point every second, so other apps keep seeing it until Stop.
        return new Runnable() {
            @Override
            public void run() {
                // The marker's position is read at each run, so picking a new point while running
                // moves the reported location from the next tick on.
                report(marker.getPosition());
                handler.postDelayed(this, 1000);
            }
        };
    }
}
