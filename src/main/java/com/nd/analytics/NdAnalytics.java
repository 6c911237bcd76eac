/*
 * Static facade that holds one NdAnalyticsImpl in impl. initialize fills Constant with the
 * application context, version code and app key, then builds and initializes the implementation.
 * The startup-rule and login-listener setters write Constant directly and work at any time;
 * getCUID and getChannel also answer without impl.
 */
package com.nd.analytics;

import android.content.Context;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdAnalyticsImpl;
import com.nd.analytics.internal.PhoneProperty;

import java.util.Map;

/**
 * 统计入口：initialize 之后各调用转给 NdAnalyticsImpl；之前的调用被忽略(由 NdAnalyticsProxy 暂存补发)
 */
public class NdAnalytics {
    public static NdAnalyticsImpl impl;

    public static synchronized void initialize(Context context, NdAnalyticsSettings settings) {
        // Later calls return at once, so settings passed after the first call are ignored.
        if (impl != null) {
            return;
        }
        // The application context is stored rather than the given one, so an Activity passed in is
        // not retained; Constant is filled before impl.init runs.
        Constant.appContext = context.getApplicationContext();
        Constant.appVersionCode = settings.appVersionCode;
        Constant.appKey = settings.appKey;
        impl = new NdAnalyticsImpl();
        impl.init();
    }

    // 已登录(上报过)的用户每天只报一次启动
    public static void setReportStartupOnlyOnceADay(boolean onlyOnce) {
        Constant.loggedIn = onlyOnce;
    }

    public static void setLoginActionRequestListener(Runnable listener) {
        Constant.loginRequestListener = listener;
    }

    public static void onEvent(Context context, int eventId) {
        onEvent(context, eventId, "");
    }

    public static void onEvent(Context context, int eventId, String label) {
        onEvent(context, eventId, label, null, null);
    }

    public static void onEvent(Context context, int eventId, String label, Map<String, String> params, String extentData) {
        if (impl != null) {
            // Module is always 0 on this path; the shorter overloads pass an empty label and null
            // params and extra data.
            impl.onEvent(0, eventId, label, params, extentData);
        }
    }

    public static void onStartSession(Context context) {
        if (impl != null) {
            impl.onStartSession(context);
        }
    }

    public static void onStopSession(Context context) {
        if (impl != null) {
            impl.onStopSession(context);
        }
    }

    // 上报启动
    public static void startup(Context context) {
        if (impl != null) {
            impl.onLoginResult(context);
        }
    }

    public static void onInstallation(Context context) {
        if (impl != null) {
            impl.onInstallation(context);
        }
    }

    public static String getCUID(Context context) {
        // The context argument is unused; the id comes from PhoneProperty.
        return PhoneProperty.getCuid();
    }

    public static String getChannel() {
        // Before initialize, this falls back to Constant.channel.
        return impl != null ? impl.getCustomChannel() : Constant.channel;
    }
}
