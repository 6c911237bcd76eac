/*
 * View that fills its whole bounds with one rounded rectangle in a fixed translucent color.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角矩形背景块
 */
public class RoundRectangle extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public float radius;

    public RoundRectangle(Context context) {
        this(context, null);
    }

    public RoundRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp in pixels; at density 2 this is 12 px.
        radius = 6 * getResources().getDisplayMetrics().density;
        // Black with alpha 0x1a, about 10 percent opacity.
        paint.setColor(Color.parseColor("#1a000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on every draw so the shape follows size changes. The single RectF is reused
        // instead of allocating one per frame.
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
