/*
 * Fallback that accepts every activity and passes false to setLightStatusBar. Because matches
 * always returns true, no processor checked after it is reached.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.dalneno.theme.StatusBarHelper;

/**
 * Description :
 * Handle default settings
 */
public class DefaultStatusBarProcessor implements ActivityStatusBarProcessor {

    @Override
    public boolean matches(Activity activity){
        // apply default settings
        return true;
    }

    @Override
    public void apply(Activity activity){
        StatusBarHelper.setLightStatusBar(activity, false);
    }
}
