/*
 * Sets the status bar of pages under com.ralrazo.UI.tools. to the title color cached in
 * StatusBarProcessor, with no almanac theme check.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.ralrazo.utils.StatusBarProcessor;
import com.dalneno.theme.StatusBarHelper;

/**
 * Description :
 * Handle status bar for almanac module
 */
public class AlmanacModuleWithoutThemeStatusBarProcessor implements ActivityStatusBarProcessor {

    @Override
    public boolean matches(Activity activity){
        String className = activity.getClass().getName();
        // 黄历工具
        return className.startsWith("com.ralrazo.UI.tools.");
    }

    @Override
    public void apply(Activity activity){
        // 黄历工具
        StatusBarHelper.setStatusBarColor2(activity, StatusBarProcessor.getCachedTitleColor());
    }


}
