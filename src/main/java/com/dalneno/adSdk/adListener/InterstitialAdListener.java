/*
 * Callbacks for interstitial readiness, display, click, dismissal and failure events.
 */
package com.dalneno.adSdk.adListener;

/** 插屏广告回调 */
public interface InterstitialAdListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String msg);

    void onAdPresent();

    void onAdReady();

    boolean onDalnenoAdClickCallBack(String url, Object adObj);
}
