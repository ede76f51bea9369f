// Stand-in for Google Play services' SupportMapFragment: its view is a touch surface over the
// GoogleMap stand-in, with no tiles. A long press gives OnMapLongClickListener the LatLng under the
// finger (Web Mercator projection from the camera target and zoom), a tap on a marker gives
// OnMarkerClickListener, and a long press on a draggable marker then moving gives the drag events.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private static final float TOUCH_SLOP_PX = 30;
    private final GoogleMap map = new GoogleMap();
    private Marker touched;
    private boolean dragging;

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view here is a blank touch surface that draws no tiles, markers or lines, unlike
        // Play services.
        View surface = new View(inflater.getContext());
        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return onSurfaceTouch(v, e);
            }
        });
        return surface;
    }

    private boolean onSurfaceTouch(View v, MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = markerAt(v, e.getX(), e.getY());
            dragging = false;
            return true;
        }
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) return false;
        boolean up = action == MotionEvent.ACTION_UP;
        boolean longPress = e.getEventTime() - e.getDownTime() >= ViewConfiguration.getLongPressTimeout();
        LatLng at = fromScreen(v, e.getX(), e.getY());
        if (longPress && touched != null && touched.isDraggable()) {
            GoogleMap.OnMarkerDragListener listener = map.markerDragListener;
            if (!dragging) {
                dragging = true;
                if (listener != null) listener.onMarkerDragStart(touched);
            }
            touched.setPosition(at);
            if (listener != null) {
                if (up) listener.onMarkerDragEnd(touched);
                else listener.onMarkerDrag(touched);
            }
        } else if (up && longPress) {
            if (map.longClickListener != null) map.longClickListener.onMapLongClick(at);
        } else if (up && touched != null && map.markerClickListener != null) {
            // The listener's return value is ignored here; in Play services false lets the default
            // behavior center the marker and show its info window.
            map.markerClickListener.onMarkerClick(touched);
        }
        return true;
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom);
    }

    /** Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private LatLng fromScreen(View v, float x, float y) {
        LatLng target = map.getCameraPosition().target;
        double worldX = (target.longitude + 180) / 360 + (x - v.getWidth() / 2.0) / worldSize();
        double worldY = mercatorY(target.latitude) + (y - v.getHeight() / 2.0) / worldSize();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
        return new LatLng(latitude, worldX * 360 - 180);
    }

    private Marker markerAt(View v, float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        Marker nearest = null;
        double best = TOUCH_SLOP_PX;
        for (Marker marker : map.markers) {
            LatLng p = marker.getPosition();
            double dx = (p.longitude - camera.target.longitude) / 360 * worldSize() + v.getWidth() / 2.0 - x;
            double dy = (mercatorY(p.latitude) - mercatorY(camera.target.latitude)) * worldSize() + v.getHeight() / 2.0 - y;
            double distance = Math.hypot(dx, dy);
            if (distance <= best) {
                best = distance;
                nearest = marker;
            }
        }
        return nearest;
    }
}
