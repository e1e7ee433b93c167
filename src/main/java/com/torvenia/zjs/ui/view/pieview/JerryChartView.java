package com.torvenia.zjs.ui.view.pieview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of ChartData slices, clockwise from 12 o'clock: each takes its progress (a fraction of the whole), a floating
 * slice stands out from the centre, and each shows its percentage in its text colour.
 */
public class JerryChartView extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<ChartData> data = new ArrayList<>();

    public JerryChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<ChartData> data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // how far a floating slice stands out from the centre
        float offset = Math.min(getWidth(), getHeight()) / 24f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - offset;
        float start = -90f;
        for (ChartData slice : data) {
            float sweep = slice.progress * 360f;
            double middle = Math.toRadians(start + sweep / 2);
            float shift = slice.isFloat ? offset : 0f;
            float cx = getWidth() / 2f + (float) (shift * Math.cos(middle));
            float cy = getHeight() / 2f + (float) (shift * Math.sin(middle));
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            slicePaint.setColor(slice.color);
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            if (sweep > 0) {
                textPaint.setColor(slice.textColor);
                float x = cx + (float) (radius * 0.6 * Math.cos(middle));
                float y = cy + (float) (radius * 0.6 * Math.sin(middle)) - (textPaint.ascent() + textPaint.descent()) / 2;
                canvas.drawText(Math.round(slice.progress * 1000) / 10f + "%", x, y, textPaint);
            }
            start += sweep;
        }
    }
}
