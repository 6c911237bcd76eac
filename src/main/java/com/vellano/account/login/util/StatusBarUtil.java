package com.vellano.account.login.util;

import android.app.Activity;
import android.graphics.Color;

import com.dalneno.theme.StatusBarHelper;

/**
 * 登录相关页面的状态栏：白色背景、深色图标
 */
public class StatusBarUtil {

    public static void applyStatusBar(Activity activity) {
        StatusBarHelper.setStatusBarColor2(activity, Color.WHITE);
        StatusBarHelper.setLightStatusBar(activity, true);
    }

    /** 与applyStatusBar相同，系统不支持时只记录异常 */
    public static void applyStatusBarStyleSafe(Activity activity) {
        try {
            applyStatusBar(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
