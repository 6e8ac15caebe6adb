package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Polyline: one line on a map's list. */
public final class Polyline {

    private final List<Polyline> map;
    private final PolylineOptions options;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }
}
