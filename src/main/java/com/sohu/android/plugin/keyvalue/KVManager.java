/*
 * Looks up one entry of the host application's manifest meta-data through PackageManager, giving
 * text or null.
 */
package com.sohu.android.plugin.keyvalue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取宿主应用清单 meta-data 中配置的值
 */
public class KVManager {

    /**
     * @return key 对应的 meta-data 值，没有时为 null
     */
    public static String getValueFromThisApp(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            // Non-string values are turned into text, e.g. an integer 3 becomes "3"; a key present
            // with a null value gives null, like an absent key.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Treated like a missing key, so callers never see the exception.
            return null;
        }
    }
}
