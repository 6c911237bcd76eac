/*
 * Colors the status bar of login activities under com.vellano.account.login. with the cached title
 * color, which is read afresh on each apply call.
 */
package com.ralrazo.utils.statusbar;

import android.app.Activity;

import com.ralrazo.utils.StatusBarProcessor;
import com.dalneno.theme.StatusBarHelper;

/**
 * Description :
 * Handle status bar for login module
 */
public class LoginModuleStatusBarProcessor implements ActivityStatusBarProcessor {

    @Override
    public boolean matches(Activity activity){
        return activity.getClass().getName().startsWith("com.vellano.account.login.");
    }

    @Override
    public void apply(Activity activity){
        StatusBarHelper.setStatusBarColor2(activity, StatusBarProcessor.getCachedTitleColor());
    }
}
