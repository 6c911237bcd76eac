/*
 * Draws the crop overlay: a translucent grey veil over everything outside frameRect, a thin light
 * outline around it and, when resizing is allowed, a handle image on each corner. Each onDraw
 * records the four handle rectangles, and the hit-test methods expand the last recorded ones by
 * touchPadding, so touches are matched against where the handles were last drawn. frameRect is
 * CropImageView's own RectF, set through setHightlightFrameRect before the first draw, so that
 * view only needs to invalidate this one after editing it.
 */
package com.vellano.account.login.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.dian91.account.R;

/**
 * 裁剪矩形区域
 */
public class HightlightView extends View {

    public RectF frameRect;

    /**
     * Margin in pixels around each handle, used by the hit tests and by getTouchSize.
     */
    public int touchPadding = 20;//点击空间范围

    /**
     * Both fill paints get the same translucent grey in initResources, so focus does not change
     * the look.
     */
    public final Paint focusPaint = new Paint();
    public final Paint unfocusPaint = new Paint();
    public final Paint strokePaint = new Paint();
    public boolean allowResize = true;


    public Drawable cornerDrawable, sideDrawable;
    public Rect topLeftRect = new Rect();
    public Rect topRightRect = new Rect();
    public Rect bottomRightRect = new Rect();
    public Rect bottomLeftRect = new Rect();

    /**
     * Overwritten by each hit test; its value matters only during one call.
     */
    public Rect hitRect = new Rect();

    //判断是否点中是左上角
    public boolean hitTopLeft(float x, float y) {
        // Grows the handle rectangle by touchPadding on every side: a 40-pixel handle with padding
        // 20 is hit anywhere in an 80-pixel square around the corner.
        hitRect.left = topLeftRect.left - touchPadding;
        hitRect.right = topLeftRect.right + touchPadding;
        hitRect.top = topLeftRect.top - touchPadding;
        hitRect.bottom = topLeftRect.bottom + touchPadding;
        return hitRect.contains((int) x, (int) y);
    }

    //判断是否点中是右上角
    public boolean hitTopRight(float x, float y) {
        hitRect.left = topRightRect.left - touchPadding;
        hitRect.right = topRightRect.right + touchPadding;
        hitRect.top = topRightRect.top - touchPadding;
        hitRect.bottom = topRightRect.bottom + touchPadding;
        return hitRect.contains((int) x, (int) y);
    }

    //判断是否点中是右下角
    public boolean hitBottomRight(float x, float y) {
        hitRect.left = bottomRightRect.left - touchPadding;
        hitRect.right = bottomRightRect.right + touchPadding;
        hitRect.top = bottomRightRect.top - touchPadding;
        hitRect.bottom = bottomRightRect.bottom + touchPadding;
        return hitRect.contains((int) x, (int) y);
    }

    //判断是否点中是左下角
    public boolean hitBottomLeft(float x, float y) {
        hitRect.left = bottomLeftRect.left - touchPadding;
        hitRect.right = bottomLeftRect.right + touchPadding;
        hitRect.top = bottomLeftRect.top - touchPadding;
        hitRect.bottom = bottomLeftRect.bottom + touchPadding;
        return hitRect.contains((int) x, (int) y);
    }

    public void initResources() {
        focusPaint.setARGB(125, 50, 50, 50);

        unfocusPaint.setARGB(125, 50, 50, 50);
        // Width 0 draws a hairline, one pixel wide whatever the canvas scale.
        strokePaint.setStrokeWidth(0f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        cornerDrawable = getContext().getResources().getDrawable(R.drawable.crop_stretch_point);
        // Side handles reuse the corner image, so all four corners look alike and share one size.
        sideDrawable = cornerDrawable;
    }

    /**
     * 提供移动区域的宽度尺寸
     */
    public int getTouchSize() {
        // Handle width plus padding on both sides, e.g. 40 + 2 × 20 = 80; CropImageView uses it as
        // the minimum crop size.
        return (cornerDrawable.getIntrinsicWidth() + touchPadding * 2);
    }

    public HightlightView(Context ctx) {
        super(ctx);
        initResources();
    }

    public void setAllowResize(boolean allowResize) {
        this.allowResize = allowResize;
    }

    /**
     * save and restore keep the difference clip from affecting the outline and handles drawn
     * afterwards.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 让图片能框内外都显示
        canvas.save();
        // 框外的颜色
        Rect r = new Rect();
        getDrawingRect(r);

        // 裁剪框标记线
        Path path = new Path();
        path.addRect(frameRect.left + 0f, frameRect.top + 0, frameRect.right - 0, frameRect.bottom - 0, Path.Direction.CW);

        // 裁剪矩形的描线颜色
        strokePaint.setColor(0xffdcdcdc);
        try {
            // Clipping out the crop rectangle lets one drawRect over the whole view dim only the
            // outside; a clip failure is logged and the outline and handles are still drawn.
            canvas.clipPath(path, Region.Op.DIFFERENCE);

            //绘制半透明框
            canvas.drawRect(r, hasFocus() ? focusPaint : unfocusPaint);

        } catch (Exception e) {
            Log.e("HightlightView", e.toString());
        }

        canvas.restore();

        // 画出矩形的线条轮廓
        canvas.drawPath(path, strokePaint);

        // Handle rectangles are centred on the corners with half the image size on each side, and
        // are rewritten on each draw while resizing is allowed.
        if (allowResize) {
            // 该区域的实际坐标。
            int left = (int) frameRect.left;
            int right = (int) frameRect.right;
            int top = (int) frameRect.top;
            int bottom = (int) frameRect.bottom;

            int drawableWidth = cornerDrawable.getIntrinsicWidth() / 2;
            int drawableHeight = cornerDrawable.getIntrinsicHeight() / 2;
            int sideHeight = sideDrawable.getIntrinsicHeight() / 2;
            int sideWidth = sideDrawable.getIntrinsicWidth() / 2;

            float leftM = frameRect.left;
            float rightM = frameRect.right;
            float topM = frameRect.top;
            float bottomM = frameRect.bottom;
            topLeftRect.left = left - drawableWidth;
            topLeftRect.top = top - drawableHeight;
            topLeftRect.right = left + drawableWidth;
            topLeftRect.bottom = top + drawableHeight;
            cornerDrawable.setBounds(topLeftRect);
            cornerDrawable.draw(canvas);

            bottomRightRect.left = right - drawableWidth;
            bottomRightRect.top = bottom - drawableHeight;
            bottomRightRect.right = right + drawableWidth;
            bottomRightRect.bottom = bottom + drawableHeight;
            cornerDrawable.setBounds(bottomRightRect);
            cornerDrawable.draw(canvas);

            topRightRect.left = right - sideWidth;
            topRightRect.top = top - sideHeight;
            topRightRect.right = right + sideWidth;
            topRightRect.bottom = top + sideHeight;
            sideDrawable.setBounds(topRightRect);
            sideDrawable.draw(canvas);

            bottomLeftRect.left = left - sideWidth;
            bottomLeftRect.top = bottom - sideHeight;
            bottomLeftRect.right = left + sideWidth;
            bottomLeftRect.bottom = bottom + sideHeight;
            sideDrawable.setBounds(bottomLeftRect);
            sideDrawable.draw(canvas);

        }
    }

    /**
     * Keeps the caller's RectF by reference, so later edits to it show on the next draw.
     */
    public void setHightlightFrameRect(RectF r) {
        frameRect = r;
    }
}
