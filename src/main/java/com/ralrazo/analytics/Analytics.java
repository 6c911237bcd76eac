/*
 * Sends app events, session start/stop and install reports to two analytics backends: the in-house
 * NdAnalyticsProxy and Umeng's MobclickAgent. The static flag reportSdkInited decides what happens
 * before setup. Until init has run, proxy events go to queueEvent and session contexts are stored
 * as pending, while Umeng calls still go out. init runs initReport once, sets the flag and passes
 * the channel to HttpToolKit. The channel is the Hume channel unless that is disabled or empty.
 * Otherwise it comes from the proxy, its custom parameter, or the raw channel from the reader,
 * depending on the flag.
 */
package com.ralrazo.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.hume.readapk.HumeSDK;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.tools.ReportActivationHelper;
import com.dalneno.common.test.TestControl;
import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdAnalyticsProxy;
import com.nd.analytics.internal.PhoneProperty;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class Analytics {

    public static final int AppId = 20000107; // APP ID 必填
    public static final String AppKey = "YOUR_ANALYTICS_APP_KEY";

    private static final boolean DBG = false;

    /**
     * Caches the proxy's CUID in the static field after the first non-empty lookup. A null or
     * empty result is looked up again on the next call, and any exception returns "" rather than
     * propagating.
     */
    public static String getCUID(Context context) {
        try {
            if (TextUtils.isEmpty(CUID)) {
                CUID = NdAnalyticsProxy.getCuid(context);
                Log.e(TAG, "CUID--------------------------:" + CUID);
            }
            return CUID == null ? "" : CUID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stays null or empty until NdAnalyticsProxy returns a non-empty id; getCUID is the only
     * writer.
     */
    private static String CUID;

    private static final String TAG = "CalendarAnalytics";

    public static void submitEvent(Context context, int eventId) {
        submitEvent(context, eventId, "");
    }

    /**
     * Reports to the in-house path first, then to Umeng with the id as the event name and the
     * label under key "label". The label is put even when empty, so submitEvent(ctx, 5) sends
     * event "5" with {"label": ""}.
     */
    public static void submitEvent(Context context, int eventId, String label) {
        submitReportEvent(context, eventId, label);
        HashMap<String, String> map = new HashMap<>();
        map.put("label", label);
        MobclickAgent.onEvent(context, String.valueOf(eventId), map);
    }

    public static void submitReportEvent(Context context, int eventId, String label) {
        // ReportActivationHelper receives every id, whether or not the proxy has been initialized.
        ReportActivationHelper.getInstance().reportById(eventId);
        // Before init, the event is handed to queueEvent instead of onEvent, and the test toast
        // only appears once the proxy is initialized.
        if (reportSdkInited) {
            NdAnalyticsProxy.onEvent(context, eventId, label);
            if (TestControl.getInstance().isTestEnabled()) {
                TestControl.getInstance().showDebugToast(context, eventId, label);
            }
        } else {
            NdAnalyticsProxy.queueEvent(eventId, label);
        }
    }

    /**
     * A null view drops the event with no report to either backend.
     */
    public static void submitEvent(View sender, int eventId) {
        if (sender != null) {
            submitEvent(sender.getContext(), eventId, "");
        }
    }

    public static void submitEvent(View sender, int eventId, String label) {
        if (sender != null) {
            submitEvent(sender.getContext(), eventId, label);
        }
    }

    /**
     * Before init, only the context is stored through setPendingStartContext; Umeng's onResume
     * runs either way. Call it paired with onStopSession.
     */
    public static void onStartSession(Context context) {
        if (reportSdkInited) {
            NdAnalyticsProxy.onStartSession(context);
        } else {
            NdAnalyticsProxy.setPendingStartContext(context);
        }
        MobclickAgent.onResume(context);
    }

    public static void onStopSession(Context context) {
        if (reportSdkInited) {
            NdAnalyticsProxy.onStopSession(context);
        } else {
            NdAnalyticsProxy.setPendingStopContext(context);
        }
        MobclickAgent.onPause(context);
    }

    /**
     * Proxy failures are printed and swallowed so installation handling cannot crash the caller.
     */
    public static void onInstall(Context context) {
        try {
            NdAnalyticsProxy.onInstallation(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A second call returns at once. The flag is set only after initReport returns, so if
     * initReport throws, a later init will try again.
     */
    public static void init(Context context) {
        if (reportSdkInited) {
            return;
        }
        initReport(context);
        reportSdkInited = true;
        // The flag is already true here, so unless Hume supplies a channel this uses
        // NdAnalyticsProxy.getChannel() rather than the custom param or raw channel.
        HttpToolKit.setChannel(getChannel(context));
        Log.e(TAG, "=============================Calendar Analytics.init=============================");
    }

    public static void startUp(Context context) {
        // Runs regardless of reportSdkInited.
        NdAnalyticsProxy.startup(context);
        Log.e(TAG, "=============================Calendar Analytics.startUp=============================");
    }

    @Deprecated
    public static void release() {
    }

    /**
     * Both SDKs read the channel while reportSdkInited is still false, so the report channel comes
     * from the custom param or, if that is empty, the raw reader channel.
     */
    public static void initReport(Context context){
        initNdReport(context);
        UMConfigure.init(context,
                "YOUR_UMENG_APP_KEY",//友盟id
                getChannel(context),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    private static void initNdReport(Context context) {
        // Fallback id, login listener and channel are set before initialize so they are in place
        // when the proxy starts.
        PhoneProperty.setFallbackId(SystemVal.deviceName);
        NdAnalyticsProxy.setLoginListener(new ReportLoginActionRequestListener());
        Constant.customParamBuilder.setChannel(getChannel(context));
        NdAnalyticsProxy.initialize(context, AppId, AppKey);
    }

    /**
     * 给UMeng预初始化
     */
    public static void preInitReport(Context context){
        // Skipped once init has run, because Umeng is already fully initialized by then.
        if (!reportSdkInited){
            UMConfigure.preInit(context,"YOUR_UMENG_APP_KEY" //友盟id
                    ,getChannel(context));
        }
    }

    public static String getChannel(Context context){
        // Order: a non-empty Hume channel wins; an empty one or a disabled SDK falls through to
        // getReportChannel.
        if (!AppConfig.GetInstance().DISABLE_HUME_CHANNEL_SDK){
            String hChannel = getHumeChannel(context);
            if (!TextUtils.isEmpty(hChannel)){
                return hChannel;
            }
        }
        return getReportChannel(context);
    }

    public static String getHumeChannel(Context context){
        // When disabled, this returns a fixed message string, not a channel; getChannel checks the
        // same flag first and never returns it.
        if (AppConfig.GetInstance().DISABLE_HUME_CHANNEL_SDK){
            return "HumeSDK is disable";
        }
        return HumeSDK.getChannel(context);
    }

    private static String getRawChannel(Context context){
        String rawChannels = NdAnalyticsProxy.getChannelFromReader(context);
        // A null from the reader becomes "" so callers need no null check.
        return rawChannels == null ? "" : rawChannels;
    }

    /**
     * Shared gate for the event, session, channel and pre-init paths; only init sets it, and
     * nothing here resets it.
     */
    private static boolean reportSdkInited = false;

    public static String getReportChannel(Context context){
        // After init, the proxy's own channel is used. Before it, a non-empty custom param wins,
        // else the raw reader channel.
        if (reportSdkInited){
            return NdAnalyticsProxy.getChannel();
        } else {
            String custom_name = NdAnalyticsProxy.getCustomParam();
            return TextUtils.isEmpty(custom_name) ? getRawChannel(context) : custom_name;
        }
    }
}
