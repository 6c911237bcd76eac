// Stand-in for the Alibaba feedback SDK: keeps its settings; the remote feedback page is absent, so opening it says so.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.widget.Toast;

public class FeedbackAPI {
    private static Application application;
    private static String appKey;
    private static String appSecret;
    private static float historyTextSize;
    private static int backIcon;
    private static boolean logEnabled;
    private static boolean translucent;
    private static int titleBarHeight;

    public static void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        appSecret = secret;
    }

    /**
     * These setters only store the value and nothing here reads it back, whereas the SDK uses them
     * to style its feedback page.
     */
    public static void setHistoryTextSize(float size) {
        historyTextSize = size;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void setTitleBarHeight(int height) {
        titleBarHeight = height;
    }

    public static void openFeedbackActivity() {
        if (application != null) {
            Toast.makeText(application, "反馈服务不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
