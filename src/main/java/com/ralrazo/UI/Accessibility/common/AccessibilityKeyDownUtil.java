/*
 * Opens the settings screen and then starts the CleanLockProcess key sequence, but only on API 16
 * or later while the accessibility service instance exists. Returns true once both have started,
 * and false if a precondition fails or starting throws.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.UI.Accessibility.service.MyAccessibility;
import com.ralrazo.UI.setting.UISettingAty;
import com.nd.rj.common.util.ComfunHelp;

public class AccessibilityKeyDownUtil {
    public static boolean openSettingsAndClean(Context context) {
        if (ComfunHelp.isApiAtLeast16() && MyAccessibility.instance != null) {
            try {
                Intent intent = new Intent(context, UISettingAty.class);
                // NEW_TASK lets the start succeed when the given context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                CleanLockProcess.getInstance().startClean(context);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
