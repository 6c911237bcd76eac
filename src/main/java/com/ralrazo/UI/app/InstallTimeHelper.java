/*
 * Keeps two install timestamps in preferences: an upgrade time in milliseconds and an install date
 * stored as a "yyyy-MM-dd" string. initInstallDate writes the date on the first run and passes it
 * to SystemVal as the user key on every call. getInstallTime parses that string back into
 * milliseconds. recordUpgradeTime stamps the current time when no upgrade time exists or when the
 * installed version code is higher than the stored "version" config value.
 */
package com.ralrazo.UI.app;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.analytics.ReportLoginActionRequestListener;
import com.nd.analytics.internal.PhoneProperty;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.SysHelpFun;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InstallTimeHelper {

    public static void recordUpgradeTime(Context ctx) {
        final long time = Setting.getLong("installer", "UPGRADE_TIME", 0L);
        // Zero means no time was ever recorded, so the first call stamps the current time.
        if (time == 0L ){
            Setting.putLong("installer", "UPGRADE_TIME", System.currentTimeMillis());
        } else {
            int nowVersionCode = SysHelpFun.getVersionCode(ctx);
            // The stamp is refreshed on every call for as long as the stored "version" value stays
            // below the running version code.
            if (nowVersionCode > ConfigHelper.getInstance(ctx).getInt("version", 0)) {
                Setting.putLong("installer", "UPGRADE_TIME", System.currentTimeMillis());
            }
        }
    }

    public static long getUpgradeTime(){
        return Setting.getLong("installer", "UPGRADE_TIME", 0L);
    }

    public static long getInstallTime(Context ctx) {
        String install_date = ConfigHelper.getInstance(ctx).getString("install_date", "");
        if (TextUtils.isEmpty(install_date)) {
            // With no stored date, the app counts as installed right now.
            return System.currentTimeMillis();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String pattern = "yyyy-MM-dd";
        formatter.applyPattern(pattern);

        Date date = null;
        try {
            date = formatter.parse(install_date);
        } catch (ParseException e) {
            e.printStackTrace();
            return  System.currentTimeMillis();
        }

        // The string holds only a day, so this returns midnight of that day in the default time
        // zone.
        return date.getTime();
    }

    public static void initInstallDate(Context ctx) {
        String install_date = ConfigHelper.getInstance(ctx).getString("install_date", "");
        // On a first run, the first-login and pending flags are raised before the date is saved.
        if (TextUtils.isEmpty(install_date)) { //未安装前,没安装过
            ReportLoginActionRequestListener.firstLogin = true;
            PhoneProperty.setPendingFlag(true);
            Date mydate = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            install_date = formatter.format(mydate);
            ConfigHelper.getInstance(ctx).putString("install_date", install_date);
        }
        // Runs on both paths, so the user key is always the saved install date string.
        SystemVal.setUserKey(install_date);
    }
}
