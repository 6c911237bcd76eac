/*
 * Static helpers that decide whether an image is taller, relative to its width, than the screen,
 * and position such images inside an ImageView. adjustImageScroll relies on isTallImage and on the
 * view already being laid out; both placement methods leave the view unchanged while its width is
 * still zero.
 */
package com.ralrazo.forum.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.ralrazo.forum.view.nineGridLayout.ImageInfo;

/**
 * 长图的显示控制
 */
public class ImageControlHelper {

    /**
     * 高宽比大于屏幕高宽比的图为长图；尺寸未知时不算
     */
    public static boolean isTallImage(Context context, int imageWidth, int imageHeight) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return false;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Cross-multiplying in long compares the two height/width ratios without division or int
        // overflow; on a 1080x1920 screen a 1000x2000 image gives 2,160,000 > 1,920,000, so it
        // counts as tall.
        return (long) imageHeight * dm.widthPixels > (long) imageWidth * dm.heightPixels;
    }

    /**
     * 单张长图按 CENTER_CROP 显示时默认露出中间，这里向下滚动到露出顶部
     */
    public static void adjustImageScroll(ImageView imageView, ImageInfo imageInfo) {
        if (imageInfo == null || !isTallImage(imageView.getContext(), imageInfo.imageWidth, imageInfo.imageHeight)) {
            return;
        }
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scaledHeight = imageInfo.imageHeight * (float) viewWidth / imageInfo.imageWidth;
        if (scaledHeight > viewHeight) {
            // The content shifts down by half the overflow; e.g. a 1000x3000 image in a 500x800
            // view scales to 1500 high, overflows by 700, and gets scrollY -350.
            imageView.setScrollY(-(int) ((scaledHeight - viewHeight) / 2));
        }
    }

    /**
     * 按控件宽度缩放图片，并在竖直方向居中
     */
    public static void centerImageVertically(ImageView imageView, int imageWidth, int imageHeight) {
        int viewWidth = imageView.getWidth();
        if (viewWidth <= 0 || imageWidth <= 0) {
            return;
        }
        float scale = viewWidth / (float) imageWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // A 540x400 image in a 1080x600 view scales by 2 to 800 high, so it is shifted by
        // (600-800)/2 = -100 pixels.
        matrix.postTranslate(0, (imageView.getHeight() - imageHeight * scale) / 2f);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }
}
