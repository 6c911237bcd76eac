/*
 * Immutable holder of the three ad position ids a page may load; the constructor stores them as
 * given, without checks.
 */
package com.ralrazo.nice;

/**
 * 某个页面打开时可加载的广告位：原生、插屏、激励视频
 */
public class ActivityLauncherAdConfig {
    public final String nativeAdId;
    public final String interstitialAdId;
    public final String rewardAdId;

    public ActivityLauncherAdConfig(String nativeAdId, String interstitialAdId, String rewardAdId) {
        this.nativeAdId = nativeAdId;
        this.interstitialAdId = interstitialAdId;
        this.rewardAdId = rewardAdId;
    }
}
