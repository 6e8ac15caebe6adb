/*
 * Keeps only a position and title, with no getters, unlike Google Maps' MarkerOptions, which also
 * offers icons, snippets and getPosition.
 */
package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' MarkerOptions. */
public final class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng latlng) {
        position = latlng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
