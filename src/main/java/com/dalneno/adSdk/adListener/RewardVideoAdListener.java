/*
 * Receives RewardVideoAd failures, held until onResume while paused.
 */
package com.dalneno.adSdk.adListener;

public interface RewardVideoAdListener {
    void onAdFailed(String msg);
}
