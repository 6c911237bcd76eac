/*
 * Draws a ring progress indicator: onDraw strokes a full background circle, then a gradient arc
 * sized by progress out of MAX_PROGRESS, then optional centered text from a ProgressFormatter.
 * Setters only store values and call invalidate, so all geometry is worked out during drawing.
 */
package com.ralrazo.thidparty.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出从起始色渐变到结束色的进度弧，进度 0-100，从顶部顺时针开始。
 * 设置了 ProgressFormatter 时在中间绘制进度文字
 */
public class CircleProgressBar extends View {
    /**
     * Also passed to the formatter as max; 25 of it fills a quarter circle.
     */
    public static final int MAX_PROGRESS = 100;

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;
    private int startColor = Color.GREEN;
    private int endColor = Color.GREEN;
    private ProgressFormatter progressFormatter;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in pixels, shared by both ring paints so the two arcs line up.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(0x1A000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        // Clamps into 0..MAX_PROGRESS: 150 becomes 100, -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    /**
     * null 表示不显示进度文字
     */
    public void setProgressFormatter(ProgressFormatter formatter) {
        progressFormatter = formatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke inside the padding instead of clipped at
        // the edges.
        float half = progressPaint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);
        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        SweepGradient gradient = new SweepGradient(cx, cy, new int[]{startColor, endColor}, null);
        progressPaint.setShader(gradient);
        canvas.save();
        // Angle 0 points right; rotating by -90 about the center starts the arc, and the gradient
        // drawn in that space, at the top, running clockwise from startColor to endColor.
        canvas.rotate(-90, cx, cy);
        // Sweep is 360 * progress / 100, e.g. 25 gives 90 degrees.
        canvas.drawArc(arcRect, 0, 360f * progress / MAX_PROGRESS, false, progressPaint);
        canvas.restore();
        if (progressFormatter != null) {
            CharSequence text = progressFormatter.format(progress, MAX_PROGRESS);
            if (text != null) {
                // Text uses endColor, the color at which a full arc ends.
                textPaint.setColor(endColor);
                // Ascent is negative, so subtracting half of descent+ascent centers the glyphs
                // vertically on cy.
                float y = cy - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(text.toString(), cx, y, textPaint);
            }
        }
    }
}
