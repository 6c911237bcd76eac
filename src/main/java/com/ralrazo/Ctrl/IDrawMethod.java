/*
 * Curve drawing strategy: callers supply the points first, then draw them with a given paint.
 */
package com.ralrazo.Ctrl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.List;

/**
 * 曲线画法：先设置点，再画到画布上
 */
public interface IDrawMethod {
    void setPoints(List<PointF> points);

    void draw(Canvas canvas, Paint paint);
}
