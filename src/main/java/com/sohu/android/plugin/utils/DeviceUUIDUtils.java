/*
 * Two device identifiers: one read from system settings, one generated once and kept in private
 * preferences.
 */
package com.sohu.android.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识：GUDID 为 ANDROID_ID，GUSID 为首次生成后保存的随机 UUID
 */
public class DeviceUUIDUtils {
    public static String getGUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so callers never get null.
        return id == null ? "" : id;
    }

    /**
     * Synchronized so concurrent first calls can't create two different ids. apply writes to disk
     * in the background, but the value is readable at once and stays until the app's data is
     * cleared.
     */
    public static synchronized String getGUSID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("steamer_uuid", Context.MODE_PRIVATE);
        String id = sp.getString("gusid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("gusid", id).apply();
        }
        return id;
    }
}
