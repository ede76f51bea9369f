package np.com.sagardevkota.maptools.activities;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import np.com.sagardevkota.maptools.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * A person's touches on a map screen's map, and GPS fixes from the platform.
 */
class MapTouch {

    /** Feeds a GPS fix through LocationManager, as the device's receiver does. */
    static Location gpsFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) MainActivityTest.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    static SupportMapFragment fragment(FragmentActivity activity) {
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    static GoogleMap map(FragmentActivity activity) {
        return fragment(activity).getMap();
    }

    /** The map's touch surface, as laid out on the screen. */
    static View surface(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = fragment(activity).getView();
        return view;
    }

    static void longPress(View view, float x, float y) {
        gesture(view, 1000, x, y, x, y);
    }

    static void tap(View view, float x, float y) {
        gesture(view, 50, x, y, x, y);
    }

    /** Long press on a point, then move to another and let go. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        gesture(view, 1000, fromX, fromY, fromX, fromY, toX, toY, toX, toY);
    }

    /** Down at the first point, moves through the next ones held for duration ms, up at the last. */
    private static void gesture(View view, long duration, float... xy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length - 2; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + duration, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + duration, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
