package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Marker: one marker on a map's list. */
public final class Marker {

    private final List<Marker> map;
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
    }

    public void remove() {
        map.remove(this);
    }

    public void setIcon(BitmapDescriptor icon) {
        // The icon is only stored here; a real Marker redraws itself with it.
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
