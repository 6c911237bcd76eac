/*
 * Interstitial ad built on LoadableAd, passing load and show failures to the listener's
 * onAdFailed.
 */
package com.dalneno.adSdk.ad;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.InterstitialAdListener;

public class InterstitialAd extends LoadableAd {
    private InterstitialAdListener listener;

    public InterstitialAd(AdSetting adSetting, InterstitialAdListener listener) {
        super("InterstitialAd");
        this.listener = listener;
    }

    @Override
    void onFailed(String msg) {
        listener.onAdFailed(msg);
    }
}
