/*
 * A GridLayout that draws guide lines over its children after they are drawn. It draws two
 * vertical lines at a third and two thirds of the width and one horizontal line at half the
 * height, splitting the area into three columns and two rows.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;

import com.ralrazo.ComFun.ScreenUtil;
import com.dalneno.ad.R;

public class FortuneGridLayout extends GridLayout {

    public Paint linePaint;

    public FortuneGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs, defStyleAttr);
    }

    public FortuneGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs, 0);
    }

    public final void drawGuideLines(Canvas canvas) {
        // For example, a 300-pixel width puts the vertical lines at x 100 and 200.
        canvas.drawLine(1f * getWidth() / 3, 0, 1f * getWidth() / 3, getHeight(), linePaint);
        canvas.drawLine(2f * getWidth() / 3, 0, 2f * getWidth() / 3, getHeight(), linePaint);
        canvas.drawLine(0, 1f * getHeight() / 2, getWidth(), 1f * getHeight() / 2, linePaint);
    }

    public final void initPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // This replaces the 1-pixel width set above with the value from
        // ScreenUtil.statusBarHeight.
        linePaint.setStrokeWidth(ScreenUtil.statusBarHeight(1.0F));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children so they stay on top.
        super.dispatchDraw(canvas);
        drawGuideLines(canvas);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        // invalidate redraws the lines with the new color.
        invalidate();
    }
}
