// Stand-in for the Tencent X5 web view SDK (QbSdk: the system web view is the core, ready at once), handed on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static boolean coreInited;
    private static boolean forceSysWebView;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static boolean isTbsCoreInited() {
        return coreInited;
    }

    public static void forceSysWebView() {
        forceSysWebView = true;
    }

    public static void unForceSysWebView() {
        forceSysWebView = false;
    }

    public static void preInit(Context context, PreInitCallback callback) {
        coreInited = true;
        if (callback != null) {
            callback.onCoreInitFinished();
            // Both callbacks run at once and always report no X5 core, unlike the real SDK, which
            // reports after loading.
            callback.onViewInitFinished(false);
        }
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        preInit(context, callback);
    }
}
