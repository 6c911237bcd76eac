/*
 * Gives activities in com.baidu.ufosdk.ui. the cached title color as their status bar color, the
 * same value used for settings, health and login pages.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.ralrazo.utils.StatusBarProcessor;
import com.dalneno.theme.StatusBarHelper;

/**
 * Description :
 * Handle status bar for UFO SDK
 */
public class UfoSdkModuleStatusBarProcessor implements ActivityStatusBarProcessor {

    @Override
    public boolean matches(Activity activity){
        // UFO 反馈功能
        return activity.getClass().getName().startsWith("com.baidu.ufosdk.ui.");
    }

    @Override
    public void apply(Activity activity){
        StatusBarHelper.setStatusBarColor2(activity, StatusBarProcessor.getCachedTitleColor());
    }
}
