/*
 * Robolectric tests of the distance and area screens: each test opens the screen from its home
 * card after a GPS fix, then long-presses, taps and drags on the map surface. Expected texts come
 * from SphericalUtil over the marker positions the screen itself holds, formatted as the screen
 * formats them. That keeps the checks independent of where pixels fall on the map. Clearing goes
 * through a confirmation dialog answered by confirm.
 */
package np.com.sagardevkota.maptools.activities;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import np.com.sagardevkota.maptools.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasureScreensTest {

    private static <T extends android.app.Activity> T open(String card, Class<T> screen) {
        // The fix comes before the home screen starts, so the screen can center its camera on it
        // when it opens.
        MapTouch.gpsFix(27.7172, 85.3240);
        MainActivity home = MainActivityTest.launch();
        MainActivityTest.pressCard(home, card);
        return Robolectric.buildActivity(screen, MainActivityTest.nextStarted()).setup().get();
    }

    private static List<LatLng> positions(List<Marker> markers) {
        List<LatLng> points = new ArrayList<>();
        for (Marker m : markers) points.add(m.getPosition());
        return points;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the latest confirmation dialog with Yes after checking its question. */
    private static void confirm(String question) {
        assertTrue(MainActivityTest.latestDialogText().contains(question));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Meters become kilometers, then miles at 0.621371 per km; for a 1500 m path the text is
     * "Distance : 1.50 Km (0.93)".
     */
    private static String distance(List<LatLng> path) {
        double km = SphericalUtil.computeLength(path) / 1000;
        return "Distance : " + String.format("%.2f", km) + " Km (" + String.format("%.2f", km * 0.621371) + ")";
    }

    /**
     * Callers pass the ring with its first point repeated at the end, so the expected area uses
     * the same closed path as the screen.
     */
    private static String area(List<LatLng> ring) {
        return "Area :" + String.format("%.2f", SphericalUtil.computeArea(ring)) + " (Sq Meter) ";
    }

    /**
     * A tolerance of 1e-6 m compares the line's two ends with the given points while allowing for
     * rounding.
     */
    private static void assertLine(LatLng from, LatLng to, Polyline line) {
        assertEquals(0, SphericalUtil.computeDistanceBetween(from, line.getPoints().get(0)), 1e-6);
        assertEquals(0, SphericalUtil.computeDistanceBetween(to, line.getPoints().get(1)), 1e-6);
    }

    @Test
    public void distanceSumsThePlacedPointsFollowsADragAndClears() {
        MeasureDistanceActivity activity = open("distance", MeasureDistanceActivity.class);
        GoogleMap map = MapTouch.map(activity);
        // The camera opens on the fix latitude at zoom 14.
        assertEquals(27.7172, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(14, map.getCameraPosition().zoom, 0);
        View surface = MapTouch.surface(activity);

        MapTouch.longPress(surface, 100, 100);
        // A single point gives no distance, so the info layout stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_distance_info).getVisibility());
        MapTouch.longPress(surface, 300, 200);
        MapTouch.longPress(surface, 200, 330);
        List<LatLng> placed = positions(activity.markerObjectList);
        assertEquals(3, placed.size());
        // A 0.05 degree tolerance is used because the pressed pixel only lands near the fix.
        assertEquals(27.7172, placed.get(0).latitude, 0.05);
        // Points more than a kilometer apart make sure a nonzero distance is formatted.
        assertTrue(SphericalUtil.computeLength(placed) > 1000);
        assertEquals(distance(placed), text(activity, R.id.text_view_activity_measure_info));
        assertEquals("Long click on map to add more points", text(activity, R.id.text_view_activity_map_coordinates_info));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_clear_lines).getVisibility());

        // The drag starts on the second marker's pixel, so that marker moves and the distance is
        // recomputed from the moved points.
        MapTouch.drag(surface, 300, 200, 250, 300);
        List<LatLng> moved = positions(activity.markerObjectList);
        assertTrue(SphericalUtil.computeDistanceBetween(placed.get(1), moved.get(1)) > 100);
        assertEquals(distance(moved), text(activity, R.id.text_view_activity_measure_info));

        activity.findViewById(R.id.btn_clear_lines).performClick();
        // Clearing removes all markers and lines and restores the first hint.
        confirm("Are you sure?");
        assertTrue(activity.markerObjectList.isEmpty());
        assertTrue(activity.lines.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_distance_info).getVisibility());
        assertEquals("Please long press on map to define points", text(activity, R.id.text_view_activity_map_coordinates_info));
    }

    @Test
    public void areaClosesOnTheFirstMarkerFollowsADragAndClears() {
        MeasureAreaActivity activity = open("area", MeasureAreaActivity.class);
        View surface = MapTouch.surface(activity);
        View result = activity.findViewById(R.id.layout_distance_info);

        MapTouch.longPress(surface, 100, 100);
        MapTouch.longPress(surface, 300, 150);
        // Tapping the first marker with only two points does not close a ring, so no area is
        // shown.
        MapTouch.tap(surface, 100, 100);
        assertEquals(View.GONE, result.getVisibility());

        MapTouch.longPress(surface, 200, 300);
        // With three points, tapping the first marker closes the ring and shows the area.
        MapTouch.tap(surface, 100, 100);
        List<LatLng> ring = positions(activity.markerObjectList);
        ring.add(ring.get(0));
        assertEquals(area(ring), text(activity, R.id.text_view_activity_measure_info));
        assertEquals(View.VISIBLE, result.getVisibility());

        // Dragging the third point away from the others makes the area grow, which the check below
        // relies on.
        MapTouch.drag(surface, 200, 300, 200, 350);
        List<LatLng> moved = positions(activity.markerObjectList);
        moved.add(moved.get(0));
        assertTrue(SphericalUtil.computeArea(moved) > SphericalUtil.computeArea(ring));
        assertEquals(area(moved), text(activity, R.id.text_view_activity_measure_info));
        // The closing line follows the dragged last point, and then a point added after closing.
        assertLine(moved.get(2), moved.get(0), activity.closingLine);
        // A point added after closing becomes the last vertex, and the closing line now runs from
        // it to the first point.
        MapTouch.longPress(surface, 50, 300);
        List<LatLng> grown = positions(activity.markerObjectList);
        assertLine(grown.get(3), grown.get(0), activity.closingLine);
        grown.add(grown.get(0));
        assertEquals(area(grown), text(activity, R.id.text_view_activity_measure_info));

        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu switches the map between satellite and normal types.
        menu.performIdentifierAction(R.id.menu_item_satellite, 0);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MapTouch.map(activity).getMapType());
        menu.performIdentifierAction(R.id.menu_item_normal, 0);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, MapTouch.map(activity).getMapType());

        activity.findViewById(R.id.btn_clear_lines).performClick();
        // This screen asks a different question before clearing than the distance screen does.
        confirm("Are you sure to clear?");
        assertTrue(activity.markerObjectList.isEmpty());
        assertEquals(View.GONE, result.getVisibility());
    }
}
