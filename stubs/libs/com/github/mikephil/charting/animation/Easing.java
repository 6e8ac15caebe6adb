package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing (not served here): the easing names the app passes to
 * PieChart.animateY.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
