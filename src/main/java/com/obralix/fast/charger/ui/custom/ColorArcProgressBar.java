/*
 * Custom View that draws a gauge. setUnit, setMaxValues and setCurrentValues each store one value
 * and request a redraw. onDraw recomputes every size from the smaller side of the view on each
 * pass, so the gauge scales with its layout.
 */
package com.obralix.fast.charger.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * A 270° arc gauge: a dim track, an arc filled to current/max, and the value with its unit in the
 * middle (one decimal when the value is not whole, for example 4.2).
 */
public class ColorArcProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String unit = "";
    private float maxValue = 100;
    private float currentValue;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0x44FFFFFF);
        // Copies style, round cap and color from the track. The arc's own color must be set after
        // this line, since set overwrites it.
        arcPaint.set(trackPaint);
        arcPaint.setColor(Color.rgb(76, 175, 80));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setMaxValues(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCurrentValues(float currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 240×300 view gives size 240, stroke 20 and text size 40. The oval is
        // (20,20,220,220), then moved down by 30 to (20,50,220,250), which centers it in the
        // taller side.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size / 6);
        oval.set(stroke, stroke, size - stroke, size - stroke);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        // Angles run clockwise from three o'clock. The 270° track starts at 135° (lower left) and
        // ends at 45° (lower right), leaving the gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, trackPaint);
        // The sweep is clamped to the full track: 42 of 100 gives 113.4°, and 130 of 100 still
        // gives 270°.
        canvas.drawArc(oval, 135, 270 * Math.min(currentValue / maxValue, 1), false, arcPaint);
        // Whole values print without decimals, so 4.0 shows as 4. Other values get one decimal
        // with a dot whatever the device locale, so 4.26 shows as 4.3.
        String value = currentValue == (int) currentValue ? String.valueOf((int) currentValue)
                : String.format(Locale.US, "%.1f", currentValue);
        // drawText places text by its baseline, so putting the baseline a third of the text size
        // below the oval's center brings the digits roughly to the middle.
        canvas.drawText(value + unit, getWidth() / 2f, oval.centerY() + textPaint.getTextSize() / 3, textPaint);
    }
}
