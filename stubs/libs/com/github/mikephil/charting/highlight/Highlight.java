package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (not served here): the type of PieChart.highlightValues,
 * which the app calls only with null.
 */
public class Highlight {
}
