/*
 * Draws the pie with its labels, hole and centre text, but unlike MPAndroidChart it never draws
 * the description or the legend and does not react to touch, highlights or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart's PieChart (not served here): a View that draws the data's slices
 * from the rotation angle clockwise, each with its label and value, then the hole (radii in
 * percent of the chart's radius) and the centre text with its spans (an ImageSpan draws its
 * image). Dragging, rotation by touch, animation, the legend and tap highlights are left out.
 */
public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint entryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF extraOffsets = new RectF();
    private PieData data;
    private boolean usePercentValues, drawHole = true, drawCenterText = true;
    private float rotationAngle = 270f, holeRadius = 50f, transparentCircleRadius = 55f, centerTextSize = 12f;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private int centerTextColor = Color.BLACK;
    private CharSequence centerText;
    private Typeface centerTextTypeface;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        entryLabelPaint.setColor(Color.WHITE);
        entryLabelPaint.setTextAlign(Paint.Align.CENTER);
        entryLabelPaint.setTextSize(13f * getResources().getDisplayMetrics().density);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public Description getDescription() {
        return description;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets.set(left, top, right, bottom);
    }

    /**
     * The coefficient is dropped here, while MPAndroidChart uses it to slow a pie spun by a fling.
     */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored, so the pie never turns on touch here, while MPAndroidChart lets users spin it by
     * default.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * Ignored, so a tap never highlights a slice in this stub.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** Draws the chart at once, without the animation. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setEntryLabelColor(int color) {
        entryLabelPaint.setColor(color);
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelPaint.setTypeface(typeface);
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelPaint.setTextSize(size * getResources().getDisplayMetrics().density);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void highlightValues(Highlight[] highlights) {
        // The given highlights are dropped and only a redraw is requested, while MPAndroidChart
        // marks those slices, or clears all marks on null.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + extraOffsets.left * density;
        float top = getPaddingTop() + extraOffsets.top * density;
        float right = getWidth() - getPaddingRight() - extraOffsets.right * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets.bottom * density;
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (data == null || radius <= 0)
            return;
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        // Labels sit midway across the ring, or at 70 % of the radius on a full pie.
        float labelRadius = drawHole ? radius * (1 + holeRadius / 100f) / 2f : radius * 0.7f;
        data.draw(canvas, new RectF(cx - radius, cy - radius, cx + radius, cy + radius), rotationAngle,
                usePercentValues, labelRadius, entryLabelPaint, density);
        float textWidth = 2 * radius;
        if (drawHole) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            textWidth = textWidth * holeRadius / 100f;
        }
        if (drawCenterText && centerText != null) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(centerTextSize * density);
            textPaint.setTypeface(centerTextTypeface);
            StaticLayout layout = new StaticLayout(centerText, textPaint, (int) Math.max(textWidth, 1),
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - textWidth / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
