/*
 * Glide bitmap transformation that center-crops to the requested size and then rounds the corners
 * by a fixed radius. Equality, hash and disk cache key all derive from that radius.
 */
package com.ralrazo.utils.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedTransformation extends BitmapTransformation {
    public static final byte[] idBytes = "com.bumptech.glide.load.resource.bitmap.RoundedTransformation"
            .getBytes(Key.CHARSET);
    public final int radius;

    public RoundedTransformation(int radius) {
        // A radius of zero or less throws IllegalArgumentException, which is why
        // ImageUtil.roundCorners returns early for such sizes.
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    public boolean equals(Object o) {
        // Equal radius means equal transformation, so Glide can match cached results across
        // instances.
        return o instanceof RoundedTransformation && ((RoundedTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return -4354323 + radius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), outWidth, outHeight, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // The radius is appended as four big-endian bytes after the id, so radius 8 adds 00 00 00
        // 08 and each radius gets its own disk cache entry.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
