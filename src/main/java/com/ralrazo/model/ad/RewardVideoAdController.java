/*
 * Loads and plays one Dalneno reward video at a time for an activity it watches through its
 * lifecycle. loadAd starts a load, and the SDK callbacks update the rewarded and loading flags and
 * forward events to an IVideoAdListener. showAd plays the video only after onAdPresent has set
 * rewarded. Dismissal and failures call releaseAd, which resets both flags so a new load can
 * start, and the activity's destroy event drops the activity reference and the SDK object.
 */
package com.ralrazo.model.ad;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;

import java.lang.ref.WeakReference;

public class RewardVideoAdController implements LifecycleObserver {
  public interface IVideoAdListener{
    void onAdFailed2(RewardVideoAdController adController, String err);
    void onAdShown(RewardVideoAdController adController);
    void onRewardEarned(RewardVideoAdController adController);
    void onAdDismissed2(RewardVideoAdController adController);
  }

  /**
   * Weak, so the controller does not keep a destroyed activity alive; it is null after ON_DESTROY,
   * which makes loadAd and showAd return early.
   */
  public WeakReference<Activity> activityRef;
  /**
   * Set when the SDK reports onAdPresent and cleared by releaseAd; showAd requires it.
   */
  public boolean rewarded;
  public DalnenoAd dalnenoAd;
  public boolean loading;
  public IVideoAdListener listener;

  public boolean isRewarded() {
    return rewarded;
  }

  public void loadAd(String adPid) {
    // A load in progress blocks new ones until releaseAd clears loading.
    if (loading) {
      return;
    }
    if (activityRef == null || activityRef.get() == null) {
      return;
    }
    releaseAd();
    loading = true;
    dalnenoAd = new DalnenoAd();
    AdSetting setting = new AdSetting
        .Builder(adPid)
        .setContext(activityRef.get())
        .build();

    dalnenoAd.loadRewardVideoAd(setting, new SdkRewardVideoAdListener(activityRef.get(), adPid) {
      @Override
      public void onAdDismissed() {
        // The listener runs before releaseAd, so it still sees isRewarded() as true; in onAdFailed
        // the order is reversed and it sees false.
        Log.e("xxx", "loadRewardVideoAd onAdDismissed");
        if (listener != null) {
          listener.onAdDismissed2(RewardVideoAdController.this);
        }
        releaseAd();
      }

      @Override
      public void onAdFailed(String error) {
        releaseAd();
        Log.e("xxx", "loadRewardVideoAd onAdFailed: "+error);
        if (listener != null) {
          listener.onAdFailed2(RewardVideoAdController.this, error);
        }
      }

      @Override
      public void onAdPresent() {
        super.onAdPresent();
        Log.e("xxx", "loadRewardVideoAd onReward");
        rewarded = true;
        if (listener != null) {
          listener.onAdShown(RewardVideoAdController.this);
        }
      }

      @Override
      public void onReward() {
        Log.e("xxx", "loadRewardVideoAd onReward");
        if (listener != null) {
          listener.onRewardEarned(RewardVideoAdController.this);
        }
      }

      @Override
      public void onVideoComplete() {
        Log.e("xxx", "loadRewardVideoAd onVideoComplete");
      }

      @Override
      public void onVideoDownloadFailed() {
        // A failed download resets the flags without notifying the listener.
        releaseAd();
        Log.e("xxx", "loadRewardVideoAd onVideoDownloadFailed");
      }

      @Override
      public void onVideoDownloadSuccess() {
        Log.e("xxx", "loadRewardVideoAd onVideoDownloadSuccess");
      }
    });
  }

  public final void releaseAd() {
    if (dalnenoAd != null) {
      dalnenoAd.onDestroy();
      dalnenoAd = null;
    }
    rewarded = false;
    loading = false;
  }

  public void setListener(IVideoAdListener listener) {
    this.listener = listener;
  }

  public IVideoAdListener getListener() {
    return listener;
  }

  public void showAd() {
    if (activityRef != null && activityRef.get() != null && rewarded && dalnenoAd != null) {
      dalnenoAd.showRewardVideoAd(activityRef.get());
    }
  }

  /**
   * Unlike releaseAd, this leaves loading and rewarded unchanged; with activityRef null, later
   * loadAd and showAd calls return early anyway.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onActivityDestory() {
    activityRef = null;
    if (dalnenoAd != null) {
      dalnenoAd.onDestroy();
    }
    dalnenoAd = null;
  }

  /**
   * Registering as a lifecycle observer is what makes onActivityDestory run on ON_DESTROY.
   */
  public RewardVideoAdController(FragmentActivity activity) {
    activity.getLifecycle().addObserver(this);
    activityRef = new WeakReference<>(activity);
  }

  // 广告已准备好(onAdShown 回调中调用)时播放
  public void handleAdShown() {
    showAd();
  }
}
