/*
 * Splash callbacks for display, click and end, where SplashAD reports no fill through onAdFailed.
 */
package com.dalneno.adSdk.adListener;

/** 开屏广告回调：结束时回调onAdDismissed或onAdFailed */
public interface SplashAdListener {
    void onAdDismissed();

    void onAdFailed(String msg);

    void onAdPresent();

    boolean onDalnenoAdClickCallBack(String url, Object adObj);

    void onAdClick();
}
