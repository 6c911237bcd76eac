/*
 * Draws a filled precipitation curve over horizontal reference lines, all scaled to one shared
 * maximum. setData copies both lists and redraws. maxValue takes the top of the vertical scale
 * from both lists. onDraw maps each value to a height inside the padded area, drawing the level
 * lines first and the precipitation shape on top of them.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 短时降水图：按降水量画出填充曲线，levels 为各降水等级的分界值，画成横线
 */
public class RainFallView extends View {

    /**
     * Owned copies filled by copy, so later changes to the caller's lists do not reach the
     * drawing.
     */
    public final List<Float> precipitation = new ArrayList<>();
    public final List<Float> levels = new ArrayList<>();
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused between draws and reset before each one.
     */
    public final Path path = new Path();

    public RainFallView(Context context) {
        this(context, null);
    }

    public RainFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#33ffffff"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#994a90e2"));
    }

    /**
     * 空值按0处理
     */
    public void setData(List<Float> levels, List<Float> precipitation) {
        copy(levels, this.levels);
        copy(precipitation, this.precipitation);
        invalidate();
    }

    /**
     * Clears the target first, so a null source leaves it empty.
     */
    public final void copy(List<Float> from, List<Float> to) {
        to.clear();
        if (from != null) {
            for (Float value : from) {
                to.add(value == null ? 0f : value);
            }
        }
    }

    public boolean hasData() {
        return !precipitation.isEmpty();
    }

    /**
     * 纵轴最大值取最高等级与最大降水量中较大者
     */
    public final float maxValue() {
        // Starting at 0 keeps the result non-negative. With empty lists or all zeros it stays 0,
        // and onDraw then draws nothing.
        float max = 0;
        for (float v : levels) {
            max = Math.max(max, v);
        }
        for (float v : precipitation) {
            max = Math.max(max, v);
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float max = maxValue();
        if (w <= 0 || h <= 0 || max <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float bottom = getPaddingTop() + h;
        for (float level : levels) {
            // Example: h = 100 and max = 2.5 put a level of 1.0 at 1.0 / 2.5 * 100 = 40px above
            // the bottom.
            float y = bottom - level / max * h;
            canvas.drawLine(left, y, left + w, y, linePaint);
        }
        int n = precipitation.size();
        if (n == 0) {
            return;
        }
        // Points are spread evenly from edge to edge: 5 values over 400px give a step of 100,
        // placing points at x offsets 0 through 400.
        float step = n > 1 ? (float) w / (n - 1) : w;
        path.reset();
        // Starts at the bottom-left corner so that the closed path forms an area filled down to
        // the baseline.
        path.moveTo(left, bottom);
        for (int i = 0; i < n; i++) {
            path.lineTo(left + i * step, bottom - precipitation.get(i) / max * h);
        }
        // Drops back to the baseline at the last point's x. With a single value that x is the
        // right edge, so the shape is a triangle starting from the left edge.
        path.lineTo(left + (n > 1 ? (n - 1) * step : w), bottom);
        path.close();
        canvas.drawPath(path, fillPaint);
    }
}
