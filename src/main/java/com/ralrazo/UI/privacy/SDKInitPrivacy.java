/*
 * Initializes device values in SystemVal. The full path reads subscriber and network data and
 * enables MobShare; the fallback fills fixed defaults plus screen density and status bar height.
 * The "needInitMobShare" setting carries the choice to initMobShare, which passes it to
 * MobShareSDKFileProvider.
 */
package com.ralrazo.UI.privacy;

import android.app.Application;

import cn.sharesdk.framework.utils.MobShareSDKFileProvider;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.jalveDex.CUIProxy;
import com.dalneno.sdk.common.statusbar.StatusBarUtils;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;

public class SDKInitPrivacy extends PrivacyTask {

    public SDKInitPrivacy() {
        super("PrivacySDKInit");
    }

    @Override
    public void runTask() {
        Application app = (Application) CalendarApp.appContext;
        // SystemVal.init must come before the status bar height copy and the deviceName read
        // below, since both take values from SystemVal.
        SystemVal.init(app);
        SystemVal.updateSubscriberId(app);
        SystemVal.updateNetworkType(app);
        StatusBarHelper.statusBarHeight = SystemVal.statusBarHeight;
        if (AppConfig.isPackageBranchVer(app)) {
            SystemVal.deviceSalt = SystemVal.deviceName;
        }
        // The flag is written just before initMobShare reads it, so the full path always passes
        // true.
        Setting.putBoolean("SDKInitPrivacy", "needInitMobShare", true);
        initMobShare();
        Analytics.submitEvent(CUIProxy.getContext(), 163182, SystemVal.osVersion);
    }

    @Override
    public void runFallback() {
        // Writing false here means a later initMobShare call passes false until runTask sets the
        // flag again.
        Setting.putBoolean("SDKInitPrivacy", "needInitMobShare", false);
        Application app = (Application) CalendarApp.appContext;
        SystemVal.cityCode = "20000126";
        SystemVal.networkKey = "1.3.0";
        SystemVal.channelType = 130;
        SystemVal.density = TelephoneUtil.getScreenDensity(app);
        // Both holders get the same measured height in one chained assignment.
        StatusBarHelper.statusBarHeight = SystemVal.statusBarHeight = StatusBarUtils.getStatusBarHeight(app);

        Analytics.preInitReport(app);
    }

    public final void initMobShare() {
        // If the setting was never written, the default true is passed.
        MobShareSDKFileProvider.onPrivacyAccepted(Setting.getBoolean("SDKInitPrivacy", "needInitMobShare", true));
    }
}
