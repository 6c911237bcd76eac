/*
 * RewardVideoAd sends 0 after showing and 2 when not ready.
 */
package com.dalneno.adSdk.adListener;

/** 预加载激励视频展示结果：code为0表示已展示，2表示未准备好，3表示没有广告 */
public interface PreloadRewardVideoAdListener {
    void onShow(int code, String msg);
}
