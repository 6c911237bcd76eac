package com.ralrazo.utils.statusbar;

import android.app.Activity;

/**
 * Description :
 * Does its work with special activity
 */
public interface ActivityStatusBarProcessor {
    /**
     * matches selects the activities this processor handles; apply sets their status bar.
     */
    boolean matches(Activity activity);
    void apply(Activity activity);
}
