/*
 * Stores a user-chosen font scale in private SharedPreferences (default 1.0) and applies it either
 * by wrapping a Context with a copied Configuration or by changing a Context's Resources
 * configuration in place. setFontScale saves the value and then applies it in place to the given
 * Context. adjustFontSize is separate: it shrinks TextView sizes recursively to fit a pixel width.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 应用内字体大小(字体缩放比例)：保存用户选择的比例，并应用到 Context 的配置上
 */
public class FontSizeUtil {
    public static final String PREF_NAME = "font_size_setting";
    public static final String KEY_FONT_SCALE = "font_scale";

    public static float getFontScale(Context context) {
        return getPrefs(context).getFloat(KEY_FONT_SCALE, 1.0f);
    }

    public static float getFontSize(Context context) {
        return getFontScale(context);
    }

    public static void setFontScale(Context context, float scale) {
        // apply writes to disk later but updates the in-memory preferences now, so applyFontScale
        // below already reads the new value.
        getPrefs(context).edit().putFloat(KEY_FONT_SCALE, scale).apply();
        applyFontScale(context);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // 不是标准大小即为自定义字体大小
    public static boolean isCustomFont(Context context) {
        // Exact float comparison: only a stored 1.0, or nothing stored, counts as standard.
        return getFontScale(context) != 1.0f;
    }

    // 界面当前使用的比例与设置的不同
    public static boolean isFontSizeChanged(Context context) {
        return context.getResources().getConfiguration().fontScale != getFontScale(context);
    }

    // 返回按设置比例配置的 Context，用于 attachBaseContext
    public static Context wrapContext(Context context) {
        // Copies the configuration so the source Context's Resources stay unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.fontScale = getFontScale(context);
        return context.createConfigurationContext(config);
    }

    public static Context applyFontSize(Context context) {
        return wrapContext(context);
    }

    // 直接修改该 Context 资源的配置
    @SuppressWarnings("deprecation")
    public static void applyFontScale(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        float scale = getFontScale(context);
        // Skips updateConfiguration when the live value already matches.
        if (config.fontScale != scale) {
            config.fontScale = scale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * view 下的文字在 maxWidth 宽度内放不下时，按比例缩小字号
     */
    public static void adjustFontSize(View view, Context context, int maxWidth) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                float width = tv.getPaint().measureText(text.toString()) + tv.getPaddingLeft() + tv.getPaddingRight();
                if (width > maxWidth) {
                    // Scales the size by maxWidth/width, e.g. 40px text measuring 300px plus 20px
                    // padding under a 240px limit becomes 40*240/320 = 30px.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * maxWidth / width);
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses into every child; views that are neither TextView nor ViewGroup are left
            // alone.
            for (int i = 0; i < group.getChildCount(); i++) {
                adjustFontSize(group.getChildAt(i), context, maxWidth);
            }
        }
    }

    public static void applyFontSize(View view, Context context, int maxWidth) {
        adjustFontSize(view, context, maxWidth);
    }
}
