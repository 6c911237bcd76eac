/*
 * One-time startup migration that spans two stores: a private SharedPreferences file holds the
 * flag that triggers it, and ConfigHelper holds the value it writes. Once the flag has been
 * cleared, later calls leave both stores untouched.
 */
package com.ralrazo.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;

public abstract class ChannelProcessor {

    /**
     * 启动时按当前渠道做一次性的迁移
     */
    public static void process(Context context, HttpToolKit httpToolKit) {
        migrateReduceVersionFlag(context, HttpToolKit.getChannel());
    }

    public static void migrateReduceVersionFlag(Context context,String pref) {
        // 关闭简化版标记，并重置天气背景类型
        SharedPreferences sharedPreferences= context.getSharedPreferences("setting_normal_group",Context.MODE_PRIVATE);
        boolean isReduceVer = sharedPreferences.getBoolean("config_is_reduce_version",false);
        if(isReduceVer) {
            // commit() writes synchronously, so the flag is already off before the ConfigHelper
            // value is written.
            sharedPreferences.edit().putBoolean("config_is_reduce_version",false).commit();
            ConfigHelper.getInstance(CalendarApp.appContext).putInt("weather_bk_type_ex",12);
        }
    }
}
