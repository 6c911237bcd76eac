/*
 * Static status bar helpers: icon mode calls go to StatusBarHelper, and the height is read from
 * the system dimension resource.
 */
package com.dalneno.sdk.common.statusbar;

import android.app.Activity;
import android.content.Context;

import com.dalneno.theme.StatusBarHelper;

/**
 * 状态栏工具：图标明暗由StatusBarHelper的适配器设置
 */
public class StatusBarUtils {

    /** isLightMode为true时状态栏为浅色背景、深色图标 */
    public static void setLightStatusBar(Activity activity, boolean isLightMode) {
        StatusBarHelper.setLightStatusBar(activity, isLightMode);
    }

    public static void setDarkStatusBarIcons(Activity activity, boolean dark) {
        // Passes dark straight through as isLightMode, so true here acts like
        // setLightStatusBar(activity, true).
        StatusBarHelper.setLightStatusBar(activity, dark);
    }

    /** 系统状态栏高度(px)，取不到时为0 */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, so a height is looked up only for a
        // positive id.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
