/*
 * Gives forum activities a fixed status bar value of -1 instead of the cached title color that
 * most other module processors read.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.dalneno.theme.StatusBarHelper;

/**
 * Description :
 * Handle status bar for forum module
 */
public class ForumModuleStatusBarProcessor implements ActivityStatusBarProcessor {

    @Override
    public boolean matches(Activity activity){
        // 话题
        return activity.getClass().getName().startsWith("com.ralrazo.forum.activity.");
    }

    @Override
    public void apply(Activity activity){
        StatusBarHelper.setStatusBarColor2(activity, -1);
    }
}
