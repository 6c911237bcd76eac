/*
 * Runs a chain of ads for one activity: a reward video first, then an interstitial, then a native
 * banner dialog. The chain moves to the next kind whenever the current one is dismissed or fails.
 * Lifecycle callbacks drive it. A load waits until the activity is started and ads are enabled,
 * pause and resume are passed on to the live ads, and destroy releases them and clears the
 * activity. currentStep indexes adTypeOrder; loadAdAt either dispatches that step or marks
 * loadPending so that onActivityStarted retries it.
 */
package com.ralrazo.nice;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.ralrazo.UI.AD.InterstitialAdListenerImpl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.model.ad.SdkRewardVideoAdListener;
import com.ralrazo.nice.dialog.NativeBannerAdDialog;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

public class ActivityLauncherAdLoader extends Utils.ActivityLifecycleCallbacks {

    /**
     * Supplies the ad id each load method reads: rewardAdId, interstitialAdId or nativeAdId.
     */
    public final ActivityLauncherAdConfig config;

    /**
     * Set to null in onActivityDestroyed; loadAdAt and the SDK callbacks check for null, so an ad
     * that arrives late is neither loaded on nor shown.
     */
    public Activity activity;

    public DalnenoAd rewardAd;

    public DalnenoAd interstitialAd;

    /**
     * Starts true so the first onActivityStarted begins the chain; loadAdAt sets it again when
     * asked to load while the activity is stopped.
     */
    public boolean loadPending = true;

    public NativeBannerAdDialog bannerDialog;

    // Ad kinds tried in order: 0 reward video, 1 interstitial, 2 native banner.
    public static final int[] adTypeOrder = new int[]{0, 1, 2};

    /**
     * advanceToNextAd adds one to this, so after step 2 the index becomes 3, loadAdAt rejects it
     * and the chain ends.
     */
    public int currentStep = 0;

    /**
     * True only between onActivityStarted and onActivityStopped.
     */
    public boolean started;

    public ActivityLauncherAdLoader(Activity activity, ActivityLauncherAdConfig config) {
        this.activity = activity;
        this.config = config;
    }

    // Activity destroyed: release the ads and the banner dialog.
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        super.onActivityDestroyed(activity);
        this.activity = null;
        if (rewardAd != null) {
            rewardAd.onDestroy();
            rewardAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
            interstitialAd = null;
        }
        Log.d("QZS", "ActivityLauncherAdLoader onActivityDestroyed");
        dismissBannerDialog();
    }

    // Activity paused.
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        super.onActivityPaused(activity);
        if (rewardAd != null) {
            rewardAd.onPause();
        }
        if (interstitialAd != null) {
            interstitialAd.onPause();
        }
        if (bannerDialog != null) {
            bannerDialog.pauseAd();
        }
    }

    // Activity resumed.
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        super.onActivityResumed(activity);
        if (rewardAd != null) {
            rewardAd.onResume();
        }
        if (interstitialAd != null) {
            interstitialAd.onResume();
        }
        if (bannerDialog != null) {
            bannerDialog.resumeAd();
        }
    }

    // Activity started: run a pending load if ads are enabled.
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        super.onActivityStarted(activity);
        this.started = true;
        // Clearing the flag before loading keeps a later restart from repeating the step. If ads
        // are disabled, the flag stays set and is checked again at every start.
        if (loadPending && AppConfig.GetInstance().isNeedShowAd()) {
            loadPending = false;
            loadCurrentAd();
        }
    }

    // Activity stopped.
    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        super.onActivityStopped(activity);
        this.started = false;
    }

    /**
     * Releases the SDK ad before dismissing, then nulls the field so repeated calls (close button,
     * destroy, a new banner) do nothing.
     */
    public final void dismissBannerDialog() {
        if (bannerDialog != null) {
            bannerDialog.releaseAd();
            bannerDialog.dismiss();
            bannerDialog = null;
        }
    }

    public void loadCurrentAd() {
        loadAdAt(currentStep);
    }

    public final void loadAdAt(int step) {
        // An out-of-range step ends the chain. For example, if the interstitial fails at step 1
        // the native ad loads at step 2, and if that fails too, step 3 returns here.
        if (step < 0 || step >= adTypeOrder.length || activity == null) {
            return;
        }
        // The step is recorded before the started check, so a deferred load resumes at this same
        // step when the activity starts again.
        currentStep = step;
        if (!started) {
            loadPending = true;
            return;
        }
        int adType = adTypeOrder[step];
        switch (adType) {
            case 0:
                loadRewardVideoAd2();
                break;
            case 1:
                loadInterstitialAd2();
                break;
            case 2:
                loadNativeAd2();
                break;
        }
    }

    /**
     * The worker is local and not kept, so lifecycle callbacks never reach it; only one feed ad is
     * requested.
     */
    public final void loadNativeAd2() {
        DalnenoAd adWorker = new DalnenoAd();
        AdSetting adSetting = new AdSetting.Builder(config.nativeAdId)
                .setContext(activity)
                .setFeedAdRequestAdCount(1)
                .build();
        adWorker.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                // An empty result is handled like a load failure.
                if (list.size() == 0) {
                    Log.d("QZS", "onAdLoad: empty list");
                    advanceToNextAd();
                    return;
                }

                NativeAdItem nativeAdItem = list.get(0);
                showNativeBannerDialog(nativeAdItem);
            }

            @Override
            public void onAdLoadFail(String s) {
                Log.e("xxx", "FeedBannerAdActivity onAdLoadFail :" + s);
                advanceToNextAd();
            }
        });
    }

    public final void loadInterstitialAd2() {
        AdSetting adSetting = new AdSetting.Builder(config.interstitialAdId)
                .setContext(activity)
                .build();
        // Kept in a field so pause, resume and destroy reach it, and so onAdReady can tell whether
        // it has since been released.
        interstitialAd = new DalnenoAd();
        interstitialAd.loadInterstitialAd(adSetting, new InterstitialAdListenerImpl(config.interstitialAdId) {
            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                Log.d("QZS", "onAdDismissed: ");
                advanceToNextAd();
            }

            @Override
            public void onAdFailed(String s) {
                super.onAdFailed(s);
                Log.d("QZS", "onAdFailed: " + s);
                advanceToNextAd();
            }

            @Override
            public void onAdReady() {
                super.onAdReady();
                // Both checks matter because readiness can arrive after onActivityDestroyed has
                // nulled these fields.
                if (ActivityLauncherAdLoader.this.activity != null
                        && ActivityLauncherAdLoader.this.interstitialAd != null) {
                    ActivityLauncherAdLoader.this.interstitialAd
                            .showInterstitialAd(ActivityLauncherAdLoader.this.activity);
                }
            }
        });
    }

    public void advanceToNextAd() {
        loadAdAt(currentStep + 1);
    }

    public final void loadRewardVideoAd2() {
        AdSetting adSetting = new AdSetting.Builder(config.rewardAdId)
                .setContext(activity)
                .build();
        rewardAd = new DalnenoAd();
        rewardAd.loadRewardVideoAd(adSetting, new SdkRewardVideoAdListener(activity, config.rewardAdId) {
            @Override
            public void onReward() {
            }

            @Override
            public void onAdDismissed() {
                // Closing the reward video moves the chain on to the next step.
                advanceToNextAd();
            }

            @Override
            public void onAdFailed(String s) {
                super.onAdFailed(s);
                Log.d("QZS", "RewardAd onAdFailed: " + s);
                advanceToNextAd();
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.d("QZS", "onVideoDownloadFailed: ");
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdPresent() {
                // The video is shown as soon as the SDK reports it present, with the same null
                // checks as the interstitial.
                super.onAdPresent();
                if (ActivityLauncherAdLoader.this.activity != null
                        && ActivityLauncherAdLoader.this.rewardAd != null) {
                    ActivityLauncherAdLoader.this.rewardAd
                            .showRewardVideoAd(ActivityLauncherAdLoader.this.activity);
                }
            }
        });
    }

    public final void showNativeBannerDialog(NativeAdItem adItem) {
        // Any earlier banner is released first, so at most one dialog exists.
        dismissBannerDialog();

        if (activity == null) {
            return;
        }
        bannerDialog = new NativeBannerAdDialog(activity, adItem);
        // The banner is the last step, so closing it only releases the dialog and does not
        // advance.
        bannerDialog.setOnCloseListener(new NativeBannerAdDialog.OnCloseListener() {
            @Override
            public void onClose() {
                dismissBannerDialog();
            }
        });
        bannerDialog.show();
    }
}
