/*
 * Handles weather and air quality pages. It runs the adapter step and then passes false to
 * setLightStatusBar, the same flag the default processor uses.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.dalneno.theme.StatusBarHelper;

/**
 * Description :
 * Handle status bar for weather module
 */
public class WeatherModuleStatusBarProcessor implements ActivityStatusBarProcessor {

    @Override
    public boolean matches(Activity activity){
        String className = activity.getClass().getName();
        // 天气
        return className.startsWith("com.ralrazo.UI.weather.")
                || className.startsWith("com.ralrazo.UI.air.");
    }

    @Override
    public void apply(Activity activity){
        // 天气
        StatusBarHelper.applyAdapterStatusBar(activity);
        // Comes after applyAdapterStatusBar, the same order the almanac and circle processors use
        // when they pair these two calls.
        StatusBarHelper.setLightStatusBar(activity, false);
    }
}
