/*
 * Full-screen video ad that reuses LoadableAd's load, show and destroy flow and passes each
 * failure to its listener.
 */
package com.dalneno.adSdk.ad;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;

public class FullScreenVideoAd extends LoadableAd {
    private FlFullScreenVideoAdListener listener;

    public FullScreenVideoAd(AdSetting adSetting, FlFullScreenVideoAdListener listener) {
        super("FullScreenVideoAd");
        this.listener = listener;
    }

    @Override
    void onFailed(String msg) {
        listener.onAdFailed(msg);
    }
}
