/*
 * Converts dp to pixels through several aliases that reduce to two routines. The context-free ones
 * use the system display metrics; the context ones use that context's resources. The class also
 * reads the screen size and the status bar dimension.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸及dp与像素的换算
 */
public class ScreenUtil {

    // 不带 Context 的换算使用系统的屏幕密度
    public static int statusBarHeight(float dp) {
        // Adds 0.5 and then truncates, which rounds half up for positive dp: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return statusBarHeight(dp);
    }

    public static int dp2px(float dp) {
        return statusBarHeight(dp);
    }

    public static int dpToPx(float dp) {
        return statusBarHeight(dp);
    }

    public static int dip2px(Context context, float dp) {
        // Same rounding as the system-density version, but taken from this context's metrics,
        // which can differ from the system ones.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    // 取系统 status_bar_height，没有时为0
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, hence the fallback to 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
