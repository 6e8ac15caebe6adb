package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet (not served here): the slices with their colours and
 * the gap between slices (in degrees here). The label would name the set in a legend, which the
 * stand-in does not draw.
 */
public class PieDataSet {

    final List<PieEntry> entries;
    List<Integer> colors = new ArrayList<>();
    float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    /** The lift of a tapped slice; the stand-in highlights nothing. */
    public void setSelectionShift(float shift) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
}
