/*
 * Device-adaptation helpers: one reads a system property through reflection, the other tests
 * whether an intent resolves to any activity.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AdaptationPackageUtil {

    /**
     * 小米系统版本（系统属性 ro.miui.ui.version.name，如 V9），读取不到时返回 null
     */
    public static String getVersion() {
        try {
            // SystemProperties is not in the public SDK, so it is reached through reflection. Any
            // failure in the lookup or the call lands in the catch.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            String version = (String) clazz.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return TextUtils.isEmpty(version) ? null : version;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 是否有界面能响应该 intent
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can launch.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
