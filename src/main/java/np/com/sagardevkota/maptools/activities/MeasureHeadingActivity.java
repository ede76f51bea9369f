/*
 * Measures the compass heading from the device's location to a long-pressed destination. Picks are
 * refused with a toast until a first fix has arrived. Each pick replaces the marker, and
 * showResult redraws a red geodesic line and prints the heading. Because onLocationChanged is
 * overridden without calling the base, location updates are never removed, so myLocation keeps
 * following the device and every new fix redraws the line while a destination is set.
 */
package np.com.sagardevkota.maptools.activities;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import np.com.sagardevkota.maptools.R;

public class MeasureHeadingActivity extends MapScreenActivity {
    /**
     * Latest fix as a LatLng, null until the first location update.
     */
    LatLng myLocation;
    Marker marker;
    Polyline line;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_measure_distance, "Heading Angle calculator");
        result = (TextView) findViewById(R.id.text_view_activity_measure_info);
    }

    @Override
    void pick(LatLng point) {
        if (myLocation == null) {
            Toast.makeText(this, "Your location is not known yet", Toast.LENGTH_SHORT).show();
            return;
        }
        if (marker != null) {
            marker.remove();
        }
        marker = mMap.addMarker(new MarkerOptions().position(point).title("Destination"));
        showResult();
    }

    /** Redraws the line from your location to the picked one and shows its heading, 0-360. */
    private void showResult() {
        // Only one line is kept: the old one is removed before a new one is drawn between the
        // current two points.
        if (line != null) {
            line.remove();
        }
        line = mMap.addPolyline(new PolylineOptions().add(myLocation, marker.getPosition())
                .width(5).geodesic(true).color(Color.RED));
        // computeHeading gives degrees in -180..180 from north; -90 becomes (-90 + 360) % 360 =
        // 270, and 45 stays 405 % 360 = 45.
        double heading = (SphericalUtil.computeHeading(myLocation, marker.getPosition()) + 360) % 360;
        result.setText("Heading : " + String.format("%.2f", heading) + "°");
        findViewById(R.id.layout_distance_info).setVisibility(View.VISIBLE);
    }

    /**
     * This override replaces the base's single-fix behaviour.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Updates keep coming while resumed; the camera is centred on the first fix only.
        if (myLocation == null) {
            centre(location);
        }
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (marker != null) {
            showResult();
        }
    }
}
