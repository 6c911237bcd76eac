/*
 * A Glide RequestListener that colors a set of views with a loaded image's average color.
 * Configuration is chained from with(url); intoBackground records the views and, if
 * setCacheEnabled(true) was called before it, applies any color cached for the url at once. When
 * the request finishes, onResourceReady averages the bitmap, reports the color to the callback for
 * caching, and applies it, optionally animated; onLoadFailed applies defaultColor. Both return
 * false so Glide still delivers the result to its target.
 */
package com.ralrazo.utils.image.palette;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载完成后取其主色(各像素平均)，设为指定 View 的背景色
 */
public class GlidePalette<T> implements RequestListener<T> {
    private final String url;
    private int profile;
    private PaletteCacheCallBack callBack;
    private boolean cacheEnabled;
    private int defaultColor;
    private View[] backgroundViews;
    private boolean crossfade;

    private GlidePalette(String url) {
        this.url = url;
    }

    public static <T> GlidePalette<T> with(String url) {
        return new GlidePalette<T>(url);
    }

    public GlidePalette<T> use(int profile) {
        this.profile = profile;
        return this;
    }

    public GlidePalette<T> setCallBack(PaletteCacheCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public GlidePalette<T> setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public GlidePalette<T> setDefaultColor(int color) {
        this.defaultColor = color;
        return this;
    }

    public GlidePalette<T> intoBackground(View[] views, int profile) {
        this.backgroundViews = views;
        this.profile = profile;
        if (cacheEnabled) {
            // Cached strings are #AARRGGBB as written by PaletteCacheUtil, a form parseColor
            // accepts.
            String cached = PaletteCacheUtil.getCachedColor(url);
            if (cached != null) {
                // Not animated, so the views show the cached color before loading ends.
                applyColor(Color.parseColor(cached), false);
            }
        }
        return this;
    }

    public GlidePalette<T> crossfade(boolean crossfade) {
        this.crossfade = crossfade;
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        applyColor(defaultColor, false);
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = null;
        if (resource instanceof Bitmap) {
            bitmap = (Bitmap) resource;
        } else if (resource instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) resource).getBitmap();
        }
        // Resources other than Bitmap or BitmapDrawable fall back to defaultColor.
        int color = bitmap == null ? defaultColor : averageColor(bitmap);
        // Only colors measured from a real bitmap are cached; the fallback never is.
        if (cacheEnabled && callBack != null && bitmap != null) {
            callBack.onPaletteLoaded(url, color);
        }
        applyColor(color, crossfade);
        return false;
    }

    // 隔点取样求平均色
    private static int averageColor(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Samples about 32 points along the longer side: 640x480 gives step 20 and 32x24 = 768
        // samples; images under 64px on the long side use step 1.
        int step = Math.max(1, Math.max(w, h) / 32);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int c = bitmap.getPixel(x, y);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        // n is zero only for an empty bitmap; alpha is dropped and the result is opaque.
        return n == 0 ? Color.BLACK : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    private void applyColor(final int color, boolean animate) {
        if (backgroundViews == null) {
            return;
        }
        for (final View view : backgroundViews) {
            // Null entries in the array are skipped.
            if (view == null) {
                continue;
            }
            Drawable bg = view.getBackground();
            // Only a plain color background can be animated, from its current color to the new
            // one; otherwise the color is set directly.
            if (animate && bg instanceof ColorDrawable) {
                ValueAnimator animator = ValueAnimator.ofArgb(((ColorDrawable) bg).getColor(), color);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                animator.start();
            } else {
                view.setBackgroundColor(color);
            }
        }
    }
}
