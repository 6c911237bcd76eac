/*
 * Abstract base for reward video ad callbacks: the constructor hands the context and ad position
 * id to SdkAdListener, and subclasses must implement dismissal, reward, and the video download and
 * completion callbacks.
 */
package com.ralrazo.model.ad;

import android.content.Context;

import com.dalneno.adSdk.adListener.RewardVideoAdListener;

/**
 * Reward video listener: failure reporting and click routing come from SdkAdListener; the video
 * and reward callbacks are left to the caller.
 */
public abstract class SdkRewardVideoAdListener extends SdkAdListener implements RewardVideoAdListener {

  public SdkRewardVideoAdListener(Context context, String dalnenoAdPid) {
    super(context, dalnenoAdPid);
  }

  public abstract void onAdDismissed();

  public abstract void onReward();

  public abstract void onVideoComplete();

  public abstract void onVideoDownloadFailed();

  public abstract void onVideoDownloadSuccess();
}
