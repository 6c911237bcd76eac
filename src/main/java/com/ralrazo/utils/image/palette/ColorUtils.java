/*
 * Converts an RGB color int to HSL, ignoring alpha.
 */
package com.ralrazo.utils.image.palette;

import android.graphics.Color;

/**
 * 颜色换算
 */
public class ColorUtils {

    /**
     * hsl[0] 色相 0..360，hsl[1] 饱和度 0..1，hsl[2] 亮度 0..1
     */
    public static void colorToHSL(int color, float[] hsl) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        float l = (max + min) / 2f;
        float h;
        float s;
        if (max == min) {
            h = s = 0f;
        } else {
            if (max == r) {
                // May be negative, e.g. r=1, g=0, b=0.5 gives -0.5, which becomes -30 degrees and
                // is shifted to 330 below.
                h = ((g - b) / delta) % 6f;
            } else if (max == g) {
                h = ((b - r) / delta) + 2f;
            } else {
                // Pure blue gives 0+4, i.e. 240 degrees.
                h = ((r - g) / delta) + 4f;
            }
            // The divisor is zero only when l is 0 or 1, which requires max==min, a case handled
            // above.
            s = delta / (1f - Math.abs(2f * l - 1f));
        }
        h = (h * 60f) % 360f;
        if (h < 0) {
            h += 360f;
        }
        hsl[0] = h;
        hsl[1] = Math.max(0f, Math.min(1f, s));
        hsl[2] = Math.max(0f, Math.min(1f, l));
    }
}
