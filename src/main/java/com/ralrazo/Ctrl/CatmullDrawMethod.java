/*
 * Turns a list of points into one smooth Path, drawn with whatever Paint the caller passes. Each
 * step from one point to the next is a cubic Bezier curve. setPoints rebuilds the path only for
 * two or more points and otherwise keeps the previous path.
 */
package com.ralrazo.Ctrl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class CatmullDrawMethod implements IDrawMethod {

    public Path path;

    public CatmullDrawMethod() {
        path = new Path();
        new Paint();
    }

    /**
     * 根据点集构建路径
     */
    public final void buildPath(List<PointF> points) {
        // Needs at least one point, because get(0) runs unguarded; setPoints only calls this with
        // two or more points.
        if (points == null)
            return;
        int count = points.size();
        path.reset();
        PointF last = points.get(0);
        path.moveTo(last.x, last.y);
        for (int i = 1; i < count; i++) {
            PointF current = points.get(i);
            // The first control point is offset from last by half the x step and 0.3 of the y
            // step; the second is current minus the same offsets. For last (0,0) and current
            // (10,10), the control points are (5,3) and (5,7).
            path.cubicTo(last.x + (current.x - last.x) * 0.5f, last.y + (current.y - last.y) * 0.3f,
                    last.x + current.x - (last.x + (current.x - last.x) * 0.5f),
                    last.y + current.y - (last.y + (current.y - last.y) * 0.3f),
                    current.x, current.y);
            last = current;
        }

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setPoints(List<PointF> points) {
        if (points != null && points.size() >= 2) {
            buildPath(points);
        }
    }

}
