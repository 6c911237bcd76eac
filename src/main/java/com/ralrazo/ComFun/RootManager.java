/*
 * Lists this app's own broadcast receivers, disabled ones included. The list is used either to
 * report whether any receiver is disabled or to reset every receiver to its manifest default.
 * getReceivers serves both paths and returns null on any lookup failure, which both callers treat
 * as nothing to do. hasDisabledReceiver is static and needs only a context; restoreReceivers
 * writes through the PackageManager captured at construction.
 */
package com.ralrazo.ComFun;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 检查并恢复被(安全软件等)禁用的广播接收者
 */
public class RootManager {
    private final PackageManager packageManager;

    public RootManager(Context context) {
        packageManager = context.getPackageManager();
    }

    private static ActivityInfo[] getReceivers(Context context) {
        try {
            // MATCH_DISABLED_COMPONENTS keeps disabled receivers in the list; without it they
            // would be left out and could never be detected.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS | PackageManager.MATCH_DISABLED_COMPONENTS);
            return info.receivers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean hasDisabledReceiver(Context context) {
        ActivityInfo[] receivers = getReceivers(context);
        if (receivers != null) {
            PackageManager pm = context.getPackageManager();
            for (ActivityInfo receiver : receivers) {
                int state = pm.getComponentEnabledSetting(new ComponentName(receiver.packageName, receiver.name));
                // Both app-set and user-set disabled states count. ENABLED and DEFAULT pass, and
                // the first disabled receiver ends the scan with true.
                if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    return true;
                }
            }
        }
        return false;
    }

    // 恢复为清单中的默认状态
    public void restoreReceivers(Context context) {
        ActivityInfo[] receivers = getReceivers(context);
        if (receivers == null) {
            return;
        }
        for (ActivityInfo receiver : receivers) {
            ComponentName name = new ComponentName(receiver.packageName, receiver.name);
            // Only receivers whose setting is not DEFAULT are written, so an explicitly enabled
            // receiver is reset as well. DONT_KILL_APP keeps the process running after the change.
            if (packageManager.getComponentEnabledSetting(name) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                        PackageManager.DONT_KILL_APP);
            }
        }
    }
}
