/*
 * Turns color strings and drawable names into ColorElement and ResElement values. Colors go
 * through Color.parseColor, and drawables through Resources.getIdentifier on the app's own
 * package. Each method catches failures and falls back to white, null or a caller-given default,
 * depending on the variant.
 */
package com.jalveDex.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;

public class ResourceUtil {

    public static int parseColor(String colorValue)  {
        try {
            return Color.parseColor(colorValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A malformed string such as "#12345" (five digits) ends up here as Color.WHITE.
        return Color.WHITE;
    }

    /**
     * 将color字串转为ColorElement
     */
    public static ColorElement toColorElement(String colorValue) {
        // Empty strings skip parsing and return null, the same as unparseable ones; the ThemeUtil
        // methods ignore a null element.
        if (!TextUtils.isEmpty(colorValue)) {
            try {
                return new ColorElement(Color.parseColor(colorValue));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static ColorElement toColorElementOrDefault(String colorValue, int defaultColor) {
        if (!TextUtils.isEmpty(colorValue)) {
            try {
                return new ColorElement(Color.parseColor(colorValue));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached for empty or unparseable input; defaultColor is used as given.
        return new ColorElement(defaultColor);
    }

    /**
     * 获取对应drawable ResourceIdElement信息
     */
    public static ResElement getDrawableElement(Context context, String drawableName) {
        if (!TextUtils.isEmpty(drawableName)) {
            try {
                // getIdentifier returns 0 when no drawable with that name exists in this package.
                int resId = context.getResources().
                        getIdentifier(drawableName, "drawable", context.getPackageName());

                // Unlike getDrawableElementOrDefault, an unknown name still yields an element
                // holding id 0 rather than null.
                return new ResElement(resId);
            } catch (Exception ex) {
                Log.e("xxx", "", ex);
            }
        }
        return null;
    }

    /**
     * 获取对应图片元素,默认为defaultRes
     */
    public static ResElement getDrawableElementOrDefault(Context context, String drawableName, int defaultRes) {
        if (!TextUtils.isEmpty(drawableName)) {
            try {
                // An unknown name gives id 0; the default is used for it as well as for empty names
                // or exceptions.
                int resId = context.getResources().
                        getIdentifier(drawableName, "drawable", context.getPackageName());

                return new ResElement(resId != 0 ? resId : defaultRes);
            } catch (Exception ex) {
                Log.e("xxx", "", ex);
            }
        }
        return new ResElement(defaultRes);
    }
}
