/*
 * Blurs a bitmap in Glide's transform pipeline: pixels are copied to an int array, box-blurred
 * horizontally into a scratch array, then vertically back, and written into a same-size ARGB_8888
 * bitmap from the pool. equals, hashCode and the disk cache key all depend on radius alone, so one
 * cached result exists per radius.
 */
package com.ralrazo.utils.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 模糊变换(水平、垂直各做一次盒式模糊)。缓存键只取决于 radius
 */
public class BlurTransformation extends BitmapTransformation {
    /**
     * Class identifier hashed into the disk cache key before the radius.
     */
    public static final byte[] idBytes = "com.ralrazo.utils.image.BlurTransformation".getBytes(Key.CHARSET);
    public final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 61742 + radius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of 0 or less skips blurring but still copies the pixels into a new bitmap.
        if (radius > 0) {
            int[] tmp = new int[w * h];
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // 每个像素取前后 r 个像素的平均
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the ends, so edge pixels average fewer samples: with
                // r=2, i=0 covers 0..2 and n=3 instead of 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    // Horizontal passes walk a row (line*w+k); vertical passes walk a column
                    // (k*w+line).
                    int c = src[horizontal ? line * w + k : k * w + line];
                    // Unsigned shift keeps alpha positive although it occupies the sign bit.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
