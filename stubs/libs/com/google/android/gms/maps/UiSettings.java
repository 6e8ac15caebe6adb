package com.google.android.gms.maps;

/** Stand-in for Google Maps' UiSettings: keeps the setting. */
public final class UiSettings {

    boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
