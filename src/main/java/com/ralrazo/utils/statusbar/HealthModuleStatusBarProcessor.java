/*
 * Gives health UI activities, matched by the com.dalneno.health.ui. package prefix, the title
 * color cached in StatusBarProcessor as their status bar color.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.ralrazo.utils.StatusBarProcessor;
import com.dalneno.theme.StatusBarHelper;

/**
 * Description :
 * Handle status bar for health module
 */
public class HealthModuleStatusBarProcessor implements ActivityStatusBarProcessor {

    @Override
    public boolean matches(Activity activity){
        String className = activity.getClass().getName();
        // 健康
        return className.startsWith("com.dalneno.health.ui.");
    }

    @Override
    public void apply(Activity activity){
        // 健康
        StatusBarHelper.setStatusBarColor2(activity, StatusBarProcessor.getCachedTitleColor());
    }
}
