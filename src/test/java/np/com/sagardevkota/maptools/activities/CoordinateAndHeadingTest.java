/*
 * Robolectric tests of the coordinate and heading map screens, each reached by pressing its card
 * on the home screen and building the activity from the intent that press started. A GPS fix is
 * fed before the screen opens, except in the test that checks the "location not known" path. Each
 * test long-presses the map's touch surface and checks the info text, the clipboard, the share
 * intent and how many markers and polylines the map holds. Those counts are read by reflection
 * from private list fields of GoogleMap.
 */
package np.com.sagardevkota.maptools.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import np.com.sagardevkota.maptools.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoordinateAndHeadingTest {

    /**
     * Pressing the card queues an activity intent on the shadow application; nextStarted takes it
     * off that queue, and setup runs the screen through create, start and resume.
     */
    private static <T extends FragmentActivity> T open(String card, Class<T> screen) {
        MainActivityTest.pressCard(MainActivityTest.launch(), card);
        return Robolectric.buildActivity(screen, MainActivityTest.nextStarted()).setup().get();
    }

    /** How many "markers" or "polylines" the map holds. */
    private static int count(FragmentActivity activity, String kind) throws Exception {
        // Works only while the GoogleMap class on the test classpath declares a List field with
        // this exact name; otherwise getDeclaredField throws NoSuchFieldException and the test
        // fails.
        Field field = GoogleMap.class.getDeclaredField(kind);
        field.setAccessible(true);
        return ((List<?>) field.get(MapTouch.map(activity))).size();
    }

    private static String result(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_view_activity_measure_info)).getText().toString();
    }

    private static String heading(LatLng from, LatLng to) {
        // computeHeading gives degrees in -180..180, so adding 360 and taking the remainder maps
        // it into 0..360; for example -90 becomes 270 and formats as "Heading : 270.00°", using
        // the default locale's decimal sign.
        return "Heading : " + String.format("%.2f", (SphericalUtil.computeHeading(from, to) + 360) % 360) + "°";
    }

    @Test
    public void coordinatesShowCopyAndShareTheLastPickedPoint() throws Exception {
        MapTouch.gpsFix(27.7172, 85.3240);
        MapCoordinateActivity activity = open("coordinates", MapCoordinateActivity.class);
        View surface = MapTouch.surface(activity);
        // Two picks are made so the marker count below can show that the second point replaces the
        // first rather than adding a marker.
        MapTouch.longPress(surface, 100, 100);
        MapTouch.longPress(surface, 250, 300);
        LatLng p = activity.marker.getPosition();
        // The expected text joins the doubles with Java's own string conversion, so it must match
        // the screen's text character for character.
        assertEquals("Latitude : " + p.latitude + "\nLongitude : " + p.longitude, result(activity));
        assertEquals(1, count(activity, "markers"));

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(p.latitude + "," + p.longitude, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // ShareActionProvider keeps its intent in the package-private ActivityChooserModel.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        // Both methods are looked up reflectively because the class is package-private; get is
        // static, so it is invoked with a null target.
        Method get = model.getMethod("get", Context.class, String.class), getIntent = model.getMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        // The model is keyed by the history file name, so this finds the one the toolbar's
        // ShareActionProvider was given and returns the intent it shares.
        Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, "share_history.xml"));
        assertEquals("text/plain", share.getType());
        assertEquals("http://maps.google.com/maps?q=" + p.latitude + "," + p.longitude,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void headingFollowsTheLatestFixAndThePickedPoint() throws Exception {
        MapTouch.gpsFix(27.7172, 85.3240);
        MeasureHeadingActivity activity = open("heading", MeasureHeadingActivity.class);
        View surface = MapTouch.surface(activity);
        MapTouch.longPress(surface, 300, 100);
        assertEquals(heading(new LatLng(27.7172, 85.3240), activity.marker.getPosition()), result(activity));

        // A second fix followed by a new pick must give a heading from the new fix, not the first
        // one.
        MapTouch.gpsFix(27.70, 85.30);
        MapTouch.longPress(surface, 50, 300);
        assertEquals(heading(new LatLng(27.70, 85.30), activity.marker.getPosition()), result(activity));
        // After two picks there is still one marker and one polyline, so each pick replaces the
        // old line rather than adding another.
        assertEquals(1, count(activity, "markers"));
        assertEquals(1, count(activity, "polylines"));
    }

    @Test
    public void headingBeforeAnyFixSaysTheLocationIsNotKnown() throws Exception {
        // No fix is fed here, so the screen has no location when the point is picked.
        MeasureHeadingActivity activity = open("heading", MeasureHeadingActivity.class);
        MapTouch.longPress(MapTouch.surface(activity), 100, 100);
        assertEquals("Your location is not known yet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(activity, "polylines"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_distance_info).getVisibility());
    }
}
