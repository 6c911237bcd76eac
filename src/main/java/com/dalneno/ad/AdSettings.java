/*
 * Fluent holder of ad start-up options. The constructor takes the channel and each setter returns
 * the same instance, so calls can be chained before the object is passed to
 * AdSdkConfig.applySettings.
 */
package com.dalneno.ad;

public class AdSettings {
    public String appId = "YOUR_SITE_ID";
    public boolean allowLocation = true;
    public boolean usePhoneState = true;
    /**
     * Both times stay zero unless their setters are called, and are stored through SettingDataSp
     * when applied.
     */
    public long appUpdateTime = 0;
    public long appInstallTime = 0;
    public String channel;

    public AdSettings(String channel) {
        this.channel = channel;
    }

    public AdSettings setAllowLocation(boolean allowLocation) {
        this.allowLocation = allowLocation;
        return this;
    }

    public AdSettings setUsePhoneState(boolean usePhoneState){
        this.usePhoneState = usePhoneState;
        return this;
    }

    public AdSettings setAppInstallTime(long appInstallTime) {
        this.appInstallTime = appInstallTime;
        return this;
    }
    public AdSettings setAppUpdateTime(long appUpdateTime) {
        this.appUpdateTime = appUpdateTime;
        return this;
    }

}
