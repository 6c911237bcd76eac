/*
 * Applies an AdSettings bundle to AdManager and starts it, and holds a global enabled flag that
 * other code can set and read.
 */
package com.dalneno.ad;

import android.content.Context;

import com.dalneno.adSdk.AdManager;

public class AdSdkConfig {
    public static boolean enabled;

    public static void applySettings(Context context, AdSettings settings) {
        AdManager.setAllowLocation(settings.allowLocation);
        AdManager.setUsePhoneState(settings.usePhoneState);
        AdManager.setAppUpdateTime(context, settings.appUpdateTime);
        AdManager.setAppInstallTime(context, settings.appInstallTime);
        AdManager.setCollectAppInstallStatus(false);

        // Options are set before init runs. CHANNEL is assigned only after init returns, so init
        // still sees the previous channel value.
        AdManager.init(context, settings.appId);
        AdManager.CHANNEL = settings.channel;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        AdSdkConfig.enabled = enabled;
    }
}
