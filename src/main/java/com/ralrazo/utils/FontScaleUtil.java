/*
 * Forwards every call to FontSizeUtil, so both classes read and write the same stored scale and
 * apply it the same way.
 */
package com.ralrazo.utils;

import android.content.Context;

/**
 * 字体缩放比例，与 FontSizeUtil 保存的是同一项设置
 */
public class FontScaleUtil {

    public static float getFontScale(Context context) {
        return FontSizeUtil.getFontScale(context);
    }

    public static void setFontScale(Context context, float scale) {
        FontSizeUtil.setFontScale(context, scale);
    }

    public static void applyFontScale(Context context) {
        FontSizeUtil.applyFontScale(context);
    }
}
