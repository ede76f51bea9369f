/*
 * Robolectric tests of the fake-location and routing screens, which report positions through
 * LocationManager's test provider. A shadow installed by Config records every location set on a
 * test provider and feeds it on as that provider's fix. open clears the record, feeds a starting
 * fix, allows the app's mock-location app-op and opens the screen from its card. press clicks
 * Start/Stop, then advances the main looper thirty seconds so every timed report due in that span
 * runs.
 */
package np.com.sagardevkota.maptools.activities;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import np.com.sagardevkota.maptools.R;

import static np.com.sagardevkota.maptools.activities.MainActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MockScreensTest.TestProviders.class)
public class MockScreensTest {

    /** The host's part: a test provider's location becomes the provider's fix. */
    @Implements(LocationManager.class)
    public static class TestProviders extends ShadowLocationManager {
        /**
         * Static so that all shadow instances share one record; open clears it, because it would
         * otherwise carry fixes over from an earlier test.
         */
        static final List<Location> fixes = new ArrayList<>();

        @Implementation
        protected void setTestProviderLocation(String provider, Location location) {
            fixes.add(location);
            // Feeding the location on as a fix makes getLastKnownLocation return the point the
            // screen reported.
            simulateLocation(location);
        }
    }

    private static <T extends Activity> T open(String card, Class<T> screen) {
        TestProviders.fixes.clear();
        MapTouch.gpsFix(27.7172, 85.3240);
        // From Android 6 the legacy setting stays off; a person chooses the app as mock location app.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        // Allowing the app-op passes the mock gate, which refuses when the op is errored.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        pressCard(launch(), card);
        Intent started = nextStarted();
        // Guards against the gate dialog: the card must have started this screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static String press(Activity activity, int id) {
        activity.findViewById(R.id.btn_mock_start_stop).performClick();
        // idleFor runs every delayed task that falls due in those thirty seconds, so repeated
        // reports happen in test time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static LatLng at(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private static void assertAt(LatLng expected, Location location) {
        // A zero tolerance works because the reported location is the marker's own position.
        assertEquals(expected.latitude, location.getLatitude(), 0);
        assertEquals(expected.longitude, location.getLongitude(), 0);
    }

    @Test
    public void fakeLocationReportsThePickedPointUntilStop() {
        MockLocationActivity activity = open("mock-location", MockLocationActivity.class);
        // Pressing before any pick only shows a hint and reports nothing.
        assertEquals("Please long press on map to pick a location first", press(activity, R.id.text_view_mock_info));
        assertTrue(TestProviders.fixes.isEmpty());

        View surface = MapTouch.surface(activity);
        MapTouch.longPress(surface, 50, 60);
        // The second long press replaces the first pick, so the marker's position is the one
        // reported.
        MapTouch.longPress(surface, 200, 250);
        LatLng point = activity.marker.getPosition();
        assertEquals("Stop", press(activity, R.id.btn_mock_start_stop));
        assertAt(point, ((LocationManager) app().getSystemService(Activity.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER));
        int reported = TestProviders.fixes.size();
        // More than twenty reports within thirty seconds shows that reporting repeats; the exact
        // rate is not checked.
        assertTrue(reported > 20);

        assertEquals("Start", press(activity, R.id.btn_mock_start_stop));
        // Pressing Stop idles another thirty seconds, yet the count is unchanged, so reporting has
        // ended.
        assertEquals(reported, TestProviders.fixes.size());
    }

    @Test
    public void routingMovesFromSourceToDestination() {
        MockRoutingActivity activity = open("mock-routing", MockRoutingActivity.class);
        View surface = MapTouch.surface(activity);
        MapTouch.longPress(surface, 50, 60);
        // One pick sets only the source, so starting is refused.
        assertEquals("Please pick source and destination first", press(activity, R.id.text_view_mock_info));
        assertTrue(TestProviders.fixes.isEmpty());

        MapTouch.longPress(surface, 280, 330);
        assertEquals("Stop", press(activity, R.id.btn_mock_start_stop));
        List<Location> fixes = TestProviders.fixes;
        assertTrue(fixes.size() > 2);
        // The first report lies within a meter of the source.
        assertTrue(SphericalUtil.computeDistanceBetween(activity.source, at(fixes.get(0))) < 1);
        // left starts at Double.MAX_VALUE so the first fix always passes; each fix after it must
        // be strictly closer to the destination than the one before.
        double left = Double.MAX_VALUE;
        for (Location fix : fixes) {
            double d = SphericalUtil.computeDistanceBetween(at(fix), activity.destination);
            assertTrue(d < left);
            left = d;
        }
        // The last report is exactly the destination.
        assertAt(activity.destination, fixes.get(fixes.size() - 1));
        assertEquals("Start", press(activity, R.id.btn_mock_start_stop));
    }
}
