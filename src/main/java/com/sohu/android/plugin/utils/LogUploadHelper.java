/*
 * Writes plugin update and validity events to logcat under one tag; for example, updating plugin p
 * from 3 to 4 logs "plugin updated: p 3 -> 4".
 */
package com.sohu.android.plugin.utils;

import android.content.Context;
import android.util.Log;

/**
 * 插件升级、校验情况的日志(只记在本地日志中)
 */
public class LogUploadHelper {
    private static final String TAG = "SOHUPLUGIN";

    public static void uploadPluginUpdateLog(Context context, String pluginName, int oldVer, int newVer) {
        Log.i(TAG, "plugin updated: " + pluginName + " " + oldVer + " -> " + newVer);
    }

    public static void uploadPluginUpdateFailedInfo(Context context, String pluginName, int oldVer, int newVer, String description) {
        Log.w(TAG, "plugin update failed: " + pluginName + " " + oldVer + " -> " + newVer + ": " + description);
    }

    public static void uploadPluginInvalideInfo(Context context, String pluginName, String packageName) {
        Log.w(TAG, "plugin invalid: " + pluginName + " installed as " + packageName);
    }
}
