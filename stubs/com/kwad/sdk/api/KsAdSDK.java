// Stand-in for the Kuaishou ad/content SDK entry: keeps its settings; its load manager answers no fill.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static SdkConfig config;
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        // Only stores the settings and reports success, where the real SDK starts its services.
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
