/*
 * ImageView whose measured width is the width its parent offers and whose height follows the
 * drawable's aspect ratio.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度占满，高度按图片宽高比计算的 ImageView
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Drawables without a positive intrinsic width, such as plain colors that report -1, fall
        // back to normal measuring. This also avoids dividing by zero.
        if (d != null && d.getIntrinsicWidth() > 0) {
            // The spec size is used whatever the mode, so the view always takes the full offered
            // width.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 1080 with a 400×300 drawable gives ceil(1080 × 300 / 400) = 810.
            // Rounding up keeps a fractional last pixel row.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
