package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (not served here): the chart's description label,
 * which the app only switches off; the stand-in chart draws none.
 */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
