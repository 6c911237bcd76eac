/*
 * Reward video ad that holds back failures while its screen is paused. onFailed stores the message
 * in pendingFail during a pause, and onResume clears the pause and sends the message again through
 * fail.
 */
package com.dalneno.adSdk.ad;

import android.app.Activity;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;

/**
 * 激励视频广告。页面暂停期间的回调留到onResume再发出。
 */
public class RewardVideoAd extends LoadableAd {
    private RewardVideoAdListener listener;
    private boolean paused;
    private String pendingFail;

    public RewardVideoAd(AdSetting adSetting, RewardVideoAdListener listener) {
        super("RewardVideoAd");
        this.listener = listener;
    }

    public void show(Activity activity, PreloadRewardVideoAdListener preloadListener) {
        if (!isReady()) {
            if (preloadListener != null) {
                // Code 2 means not ready and nothing is shown; code 0 is sent only after
                // show(activity) returns.
                preloadListener.onShow(2, "RewardVideoAd is not ready.");
            }
            return;
        }
        show(activity);
        if (preloadListener != null) {
            preloadListener.onShow(0, "");
        }
    }

    public void onResume() {
        paused = false;
        if (pendingFail != null) {
            String msg = pendingFail;
            pendingFail = null;
            fail(msg);
        }
    }

    public void onPause() {
        paused = true;
    }

    @Override
    void onFailed(String msg) {
        if (paused) {
            // Only the latest failure is kept; a second one during the same pause replaces the
            // first.
            pendingFail = msg;
        } else {
            listener.onAdFailed(msg);
        }
    }
}
