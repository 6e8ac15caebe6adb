package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.PercentFormatter;

/**
 * Stand-in for MPAndroidChart's PieData (not served here): one data set and how its values are
 * written on the slices.
 */
public class PieData {

    final PieDataSet dataSet;
    PercentFormatter formatter;
    float valueTextSize = 10f;
    int valueTextColor = Color.BLACK;
    Typeface valueTypeface;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.formatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    /**
     * Draws the slices clockwise from startAngle (degrees, 0 = three o'clock) in box, each with
     * its label and, under it, its value (its share in percent when percent is set) at
     * labelRadius from the centre. Text sizes are in dp.
     */
    public void draw(Canvas canvas, RectF box, float startAngle, boolean percent, float labelRadius, Paint labelPaint, float density) {
        float total = 0;
        for (PieEntry entry : dataSet.entries)
            total += entry.value;
        if (total <= 0)
            return;
        Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(valueTextColor);
        valuePaint.setTextSize(valueTextSize * density);
        valuePaint.setTypeface(valueTypeface);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        float angle = startAngle;
        for (int i = 0; i < dataSet.entries.size(); i++) {
            PieEntry entry = dataSet.entries.get(i);
            float sweep = 360f * entry.value / total;
            slice.setColor(dataSet.colors.isEmpty() ? Color.GRAY : dataSet.colors.get(i % dataSet.colors.size()));
            canvas.drawArc(box, angle + dataSet.sliceSpace / 2f, sweep - dataSet.sliceSpace, true, slice);
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = box.centerX() + (float) (labelRadius * Math.cos(middle));
            float y = box.centerY() + (float) (labelRadius * Math.sin(middle));
            float value = percent ? entry.value / total * 100f : entry.value;
            canvas.drawText(entry.label, x, y, labelPaint);
            canvas.drawText(formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value), x, y + valuePaint.getTextSize(), valuePaint);
            angle += sweep;
        }
    }
}
