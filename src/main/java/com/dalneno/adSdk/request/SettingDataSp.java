/*
 * Lazily created singleton over a private SharedPreferences file that stores the app install and
 * update times as longs, which read as 0 when never saved.
 */
package com.dalneno.adSdk.request;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告请求用到的应用安装、更新时间
 */
public class SettingDataSp {
    private static final String SP_NAME = "dalneno_ad_setting";
    private static SettingDataSp instance;
    private SharedPreferences sp;

    private SettingDataSp(Context context) {
        // Using the application context keeps the singleton from holding on to an Activity passed
        // by the first caller.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SettingDataSp getInstance(Context context) {
        if (instance == null) {
            instance = new SettingDataSp(context);
        }
        return instance;
    }

    public void setAppUpdateTime(long time) {
        // apply writes asynchronously, so the value is readable at once but may not be on disk
        // yet.
        sp.edit().putLong("app_update_time", time).apply();
    }

    public long getAppUpdateTime() {
        return sp.getLong("app_update_time", 0);
    }

    public void setAppInstallTime(long time) {
        sp.edit().putLong("app_install_time", time).apply();
    }

    public long getAppInstallTime() {
        return sp.getLong("app_install_time", 0);
    }
}
