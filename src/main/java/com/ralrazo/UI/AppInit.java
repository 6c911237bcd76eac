/*
 * Builds ad SDK settings and hands them to AdSdkConfig.applySettings. The settings carry the
 * analytics channel, whether phone-state and fine location permissions are granted at call time,
 * and the install and upgrade times. prepare has an empty body.
 */
package com.ralrazo.UI;

import android.Manifest;
import android.content.Context;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.UI.app.InstallTimeHelper;
import com.ralrazo.analytics.Analytics;
import com.dalneno.ad.AdSdkConfig;
import com.dalneno.ad.AdSettings;

public class AppInit {

    public static void initAdSdk(Context ctx) {
        boolean canGetImei = PermissionProcessor.hasPermissionsForContext(ctx, Manifest.permission.READ_PHONE_STATE);
        String channelId = Analytics.getChannel(ctx);
        AdSettings settings = new AdSettings(channelId);
        settings.setAllowLocation(PermissionProcessor.hasPermissionsForContext(ctx, Manifest.permission.ACCESS_FINE_LOCATION));
        settings.setUsePhoneState(canGetImei);
        settings.setAppUpdateTime(InstallTimeHelper.getUpgradeTime());
        settings.setAppInstallTime(InstallTimeHelper.getInstallTime(ctx));
        AdSdkConfig.applySettings(ctx, settings);
    }

    public static void prepare(Context context) {
    }
}
