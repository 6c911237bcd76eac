/*
 * Fallback CUIAppConfig that answers every switch with a constant. It reads the version name from
 * PackageManager, builds getAppChannel from the package name of the CUIProxy context, and hands
 * getChannel to Analytics.
 */
package com.jalveDex.module;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralrazo.analytics.Analytics;
import com.jalveDex.CUIProxy;

/**
 * 宿主未提供配置时的默认实现：正式渠道、非调试、不显示广告、未同意隐私政策、日间模式
 */
public class CUIAppConfigDefault implements CUIAppConfig {

    @Override
    public String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty version string instead of an exception.
            return "";
        }
    }

    /** 用作FileProvider的authority */
    @Override
    public String getAppChannel() {
        // Reads the package through CUIProxy.getContext(), not a passed context; a package "a.b"
        // gives "a.b.fileprovider".
        return CUIProxy.getContext().getPackageName() + ".fileprovider";
    }

    @Override
    public boolean isReleaseChannel() {
        return true;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isShowAds() {
        return false;
    }

    @Override
    public boolean isPrivacyAccepted() {
        return false;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public String getChannel(Context ctx) {
        return Analytics.getChannel(ctx);
    }

    @Override
    public boolean isShareDisabled() {
        return false;
    }

    @Override
    public boolean isCacheDisabled() {
        return false;
    }

    @Override
    public boolean isPayEnabled() {
        return false;
    }

    @Override
    public boolean isShowWebCoreToast() {
        // Follows isDebugMode, so it is false here unless a subclass overrides that.
        return isDebugMode();
    }
}
