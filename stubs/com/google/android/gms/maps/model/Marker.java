// Stand-in for Google Play services' Marker: a point kept by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

import java.util.Collection;

public class Marker {
    private final Collection<Marker> owner;
    private LatLng position;
    /**
     * Fixed at creation here, unlike the real Marker, whose setDraggable changes it.
     */
    private final boolean draggable;

    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        position = options.position;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void remove() {
        owner.remove(this);
    }
}
