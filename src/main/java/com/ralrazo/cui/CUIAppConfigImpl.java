/*
 * Answers the common UI module's configuration queries, each by reading one app-side value at call
 * time. The sources are AppConfig flags, the package branch check, the test switch, a ConfigHelper
 * setting and the channel from Analytics. Nothing is cached, so changes to those sources show on
 * the next call.
 */
package com.ralrazo.cui;

import android.content.Context;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.jalveDex.CUIProxy;
import com.jalveDex.module.CUIAppConfig;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.common.ConfigHelper;

/**
 * 外部接口：实现 app 相关配置
 */
public class CUIAppConfigImpl implements CUIAppConfig {

    @Override
    public boolean isDebugMode() {
        return AppConfig.GetInstance().DISABLE_SHARE;
    }

    @Override
    public boolean isShowAds() {
        // The app's own ad rule, as its screens check it (AppConfig's ad-free first days).
        return AppConfig.GetInstance().isNeedShowAd();
    }

    /**
     * 获取 FileProvider 的 authority
     */
    @Override
    public String getAppChannel() {
        // Builds the authority from the package name; for example, package a.b gives
        // a.b.fileprovider.
        return CUIProxy.getContext().getPackageName() + ".fileprovider";
    }

    @Override
    public boolean isNightMode() {
        return TestControl.getInstance().isTestEnabled();
    }

    @Override
    public boolean isPrivacyAccepted() {
        // Branch-version packages get false here and in isPayEnabled.
        return !AppConfig.isPackageBranchVer(CUIProxy.getContext());
    }

    @Override
    public String getAppVersion(Context context) {
        return Analytics.getChannel(context);
    }

    @Override
    public String getChannel(Context context) {
        return Analytics.getChannel(context);
    }

    @Override
    public boolean isShareDisabled() {
        return AppConfig.GetInstance().DISABLE_SHARE;
    }

    /** 网页缓存模式开关，由设置项web_SetCahcheMode控制 */
    @Override
    public boolean isCacheDisabled() {
        // Defaults to false when the setting has never been written.
        return ConfigHelper.getInstance(CalendarApp.appContext).getBoolean("web_SetCahcheMode", false);
    }

    /** 分支版本不处理网页支付 */
    @Override
    public boolean isPayEnabled() {
        return !AppConfig.isPackageBranchVer(CUIProxy.getContext());
    }

    /** 测试模式下提示当前网页内核 */
    @Override
    public boolean isShowWebCoreToast() {
        return TestControl.getInstance().isTestEnabled();
    }

    @Override
    public boolean isReleaseChannel() {
        // A constant true; no setting is read.
        return true;
    }

}
