/*
 * Draws a bitmap stretched to fill the view and can cross-fade an outgoing bitmap over it. onDraw
 * paints currentBitmap fully opaque. While fading is set, it then paints previousBitmap on top
 * with alpha falling linearly over 500 ms from fadeStartTime, invalidating every frame until the
 * alpha goes negative, which clears the fade. setCurrentBitmap replaces only the current image;
 * fading, previousBitmap and fadeStartTime are set directly through the fields.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BlurImageSwitcher extends View {

    public Bitmap currentBitmap, previousBitmap;
    public long fadeStartTime = 0;
    public Paint paint;
    public RectF drawRect;

    public boolean fading = false;

    public BlurImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BlurImageSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rectangle is built once, at the first draw with a non-zero size, and is never
        // rebuilt, so a later resize keeps the first size.
        if (null == drawRect && getWidth() != 0 && getHeight() != 0) {
            drawRect = new RectF(0, 0, getWidth(), getHeight());
        }
        if (null != currentBitmap && !currentBitmap.isRecycled() && null != drawRect) {
            paint.setAlpha(255);
            canvas.drawBitmap(currentBitmap, null, drawRect, paint);
        }

        if (fading) {
            if (null != previousBitmap && !previousBitmap.isRecycled() && null != drawRect) {
                long difTime = System.currentTimeMillis() - fadeStartTime;
                // At 250 ms, alpha is (1 - 0.5) * 255 = 127. At 501 ms, -0.51 truncates to 0 and
                // is still drawn. From 502 ms it is negative and the fade ends.
                int alpha = (int) ((1 - difTime / 500f) * 255);
                if (alpha < 0) {
                    fading = false;
                    previousBitmap = null;

                    return;
                }
                paint.setAlpha(alpha);

                canvas.drawBitmap(previousBitmap, null, drawRect, paint);

                invalidate();
            }
        }
    }

    public void setAlphaBlur(int blur) {
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the previous image stays.
        if (null == bitmap)
            return;

        this.currentBitmap = bitmap;

        invalidate();

    }
}
