/*
 * Callbacks for a banner ad's failure, display, click and close events.
 */
package com.dalneno.adSdk.adListener;

/** 横幅广告回调 */
public interface BannerAdListener {
    void onAdFailed(String msg);

    void onAdPresent();

    void onAdClick();

    void onAdClosed();

    /** 返回true表示点击已由应用处理 */
    boolean onDalnenoAdClickCallBack(String url, Object adObj);
}
