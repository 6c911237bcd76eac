/*
 * Colors the status bar of settings, alarm and calendar pages with the cached title color. Classes
 * under com.ralrazo.UI.calendar. also fit the almanac-with-theme processor's prefix, so which of
 * the two applies depends on the order in which the caller checks them.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.ralrazo.utils.StatusBarProcessor;
import com.dalneno.theme.StatusBarHelper;

/**
 * Description :
 * Handle status bar for setting module
 */
public class SettingModuleStatusBarProcessor implements ActivityStatusBarProcessor {

    @Override
    public boolean matches(Activity activity){
        String className = activity.getClass().getName();
        // 设置、闹钟
        return className.startsWith("com.ralrazo.UI.setting.")
                || className.startsWith("com.ralrazo.UI.Alarm.")
                || className.startsWith("com.ralrazo.UI.calendar.");
    }

    @Override
    public void apply(Activity activity){
        // 设置、闹钟
        StatusBarHelper.setStatusBarColor2(activity, StatusBarProcessor.getCachedTitleColor());
    }
}
