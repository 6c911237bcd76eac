/*
 * Entry object for loading and showing ads of each format. Each load or show call returns silently
 * on a null setting or listener, then validates the setting; a non-zero result becomes an error
 * message sent to the listener, and only a valid setting leads to building the format-specific ad
 * object. Full-screen, reward and interstitial ads are kept in fields so a later show call can
 * display them once ready, while banners accumulate in a list. Lifecycle methods forward resume
 * and pause to the reward ad and destroy banners, the interstitial and the reward ad.
 */
package com.dalneno.adSdk;

import android.app.Activity;

import com.dalneno.adSdk.ad.BannerAD;
import com.dalneno.adSdk.ad.ContentAllianceAd;
import com.dalneno.adSdk.ad.FullScreenVideoAd;
import com.dalneno.adSdk.ad.InteractionAd;
import com.dalneno.adSdk.ad.InterstitialAd;
import com.dalneno.adSdk.ad.RewardVideoAd;
import com.dalneno.adSdk.ad.SplashAD;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.ContentAllianceListener;
import com.dalneno.adSdk.adListener.DrawFeedVideoAdLoadListener;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;
import com.dalneno.adSdk.adListener.InteractionAdListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;

import felinkad.loader.DrawFeedVideoAdLoader;
import felinkad.loader.NativeAdLoader;

import java.util.ArrayList;

/**
 * 聚合广告sdk的主类，主要处理广告加载，广告展示与销毁功能
 */
public class DalnenoAd {
    /**
     * Replaced on each loadFullScreenVideoAd call; showFullScreenVideoAd acts only on the latest
     * instance.
     */
    public FullScreenVideoAd mFullScreenVideoAd;

    public RewardVideoAd mRewardVideoAd;

    public InterstitialAd mInterstitialAd;

    /**
     * Created on the first banner and only grows; onDestroy destroys every entry.
     */
    public ArrayList<BannerAD> bannerADS;

    public void loadNativeAd(AdSetting adSetting, OnNativeAdLoadListener loadListener) {
        if (adSetting == null || loadListener == null) {
            return;
        }
        //检查参数
        int position = adSetting.checkSetting(true);
        if (position != 0) {
            loadListener.onAdLoadFail(adSetting.getErrorMsg(position));
            return;
        }
        //加载
        NativeAdLoader nativeAdInfo = new NativeAdLoader(adSetting);
        // firstLoad and adCount from the setting shape the request. Results go straight to
        // loadListener and nothing is stored here.
        nativeAdInfo.load(adSetting.firstLoad, adSetting.adCount, loadListener);
    }

    public void loadDrawFeedVideoAd(AdSetting adSetting, Activity activity, DrawFeedVideoAdLoadListener listener) {
        if (adSetting == null || listener == null) {
            return;
        }
        int position = adSetting.checkSetting(true);
        if (position != 0) {
            listener.onAdLoadFail(adSetting.getErrorMsg(position));
            return;
        }

        new DrawFeedVideoAdLoader(adSetting, listener).load(activity);
    }

    public void showContentAlliance(AdSetting adSetting, ContentAllianceListener listener) {
        if (adSetting == null || listener == null) {
            return;
        }
        // Uses the two-flag check shared with the interstitial, interaction, reward and
        // full-screen paths, unlike the one-flag check used for native, draw-feed and banner ads.
        int position = adSetting.checkSetting(false, true);
        if (position != 0) {
            listener.onAdFailed(adSetting.getErrorMsg(position));
            return;
        }
        ContentAllianceAd contentAllianceAd = new ContentAllianceAd(adSetting, listener);
        contentAllianceAd.show();
    }


    public void loadInterstitialAd(AdSetting adSetting, InterstitialAdListener interstitialAdListener) {
        if (adSetting == null || interstitialAdListener == null) {
            return;
        }
        int position = adSetting.checkSetting(false, true);
        if (position != 0) {
            interstitialAdListener.onAdFailed(adSetting.getErrorMsg(position));
            return;
        }
        // Kept in a field so showInterstitialAd can display it later; each new call replaces the
        // earlier instance.
        mInterstitialAd = new InterstitialAd(adSetting, interstitialAdListener);
        mInterstitialAd.load();
    }

    public void loadInteractionAd(AdSetting adSetting, InteractionAdListener interstitialAdListener) {
        if (adSetting == null || interstitialAdListener == null) {
            return;
        }
        int position = adSetting.checkSetting(false, true);
        if (position != 0) {
            interstitialAdListener.onAdFailed(adSetting.getErrorMsg(position));
            return;
        }
        InteractionAd interactionAd = new InteractionAd(adSetting, interstitialAdListener);
    }


    public void loadRewardVideoAd(AdSetting adSetting, RewardVideoAdListener videoAdListener) {
        if (adSetting == null || videoAdListener == null) {
            return;
        }
        int position = adSetting.checkSetting(false, true);
        if (position != 0) {
            videoAdListener.onAdFailed(adSetting.getErrorMsg(position));
            return;
        }
        mRewardVideoAd = new RewardVideoAd(adSetting, videoAdListener);
        mRewardVideoAd.load();
    }

    public void loadFullScreenVideoAd(AdSetting adSetting, FlFullScreenVideoAdListener flFullScreenVideoAdListener) {
        if (adSetting == null || flFullScreenVideoAdListener == null) {
            return;
        }
        int position = adSetting.checkSetting(false, true);
        if (position != 0) {
            flFullScreenVideoAdListener.onAdFailed(adSetting.getErrorMsg(position));
            return;
        }
        mFullScreenVideoAd = new FullScreenVideoAd(adSetting, flFullScreenVideoAdListener);
        mFullScreenVideoAd.load();
    }

    /* 显示全屏视频广告*/
    public void showFullScreenVideoAd(Activity activity) {
        if (mFullScreenVideoAd != null) {
            // After showing, the ad is marked not ready, so the same loaded ad is not shown twice
            // and a later call reloads it. When the ad is not ready, this call only starts a load
            // and shows nothing, so the caller has to call again.
            if (mFullScreenVideoAd.isReady()) {
                mFullScreenVideoAd.show(activity);
                mFullScreenVideoAd.setReady(false);
            } else {
                mFullScreenVideoAd.load();
            }
        }
    }

    /*显示插屏广告*/
    public void showInterstitialAd(Activity activity) {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isReady()) {
                //展示广告，并传入广告展示的浮层
                mInterstitialAd.show(activity);
                mInterstitialAd.setReady(false);
            } else {
                mInterstitialAd.load();
            }

        }
    }

    /*显示开屏广告*/
    public void showSplashAd(AdSetting adSetting, SplashAdListener splashAdListener) {
        if (adSetting == null || splashAdListener == null) {
            return;
        }
        // Splash ads use their own validation method, with the same rule that zero means valid.
        int position = adSetting.checkSettingForSplashAd();
        if (position != 0) {
            splashAdListener.onAdFailed(adSetting.getErrorMsg(position));
            return;
        }
        SplashAD splashAD = new SplashAD(adSetting, splashAdListener);
    }

    /*显示横幅广告*/
    public void showBannerAd(AdSetting adSetting, BannerAdListener bannerAdListener) {
        if (adSetting == null || bannerAdListener == null) {
            return;
        }
        int position = adSetting.checkSetting(false);
        if (position != 0) {
            bannerAdListener.onAdFailed(adSetting.getErrorMsg(position));
            return;
        }
        BannerAD bannerAD = new BannerAD(adSetting, bannerAdListener);
        // Each banner is remembered so onDestroy can destroy it.
        if (bannerADS == null) {
            bannerADS = new ArrayList<>();
        }
        bannerADS.add(bannerAD);
    }


    /*显示激励视频广告*/
    public void showRewardVideoAd(Activity activity) {
        if (mRewardVideoAd != null) {
            // Follows the same ready, show and reset pattern as the full-screen ad. For example, a
            // call made before loading completes triggers another load, while a call after
            // completion shows the ad and flags it not ready.
            if (mRewardVideoAd.isReady()) {
                //展示广告，并传入广告展示的浮层
                mRewardVideoAd.show(activity);
                mRewardVideoAd.setReady(false);
            } else {
                //广告未准备就再加载一次
                mRewardVideoAd.load();
            }
        }
    }

    /**
     * Unlike showRewardVideoAd, this never starts a load. It reports through the listener with
     * code 3 when no reward ad exists and code 2 when the ad is not ready; a null listener simply
     * gets no report.
     */
    public void showPreloadRewardVideoAd(Activity activity, PreloadRewardVideoAdListener preloadRewardVideoAdListener) {
        if (mRewardVideoAd == null) {
            if (preloadRewardVideoAdListener != null) {
                preloadRewardVideoAdListener.onShow(3, "Dalneno RewardVideoAd is null.");
            }
            return;
        }
        if (mRewardVideoAd.isReady()) {
            mRewardVideoAd.show(activity, preloadRewardVideoAdListener);
            mRewardVideoAd.setReady(false);
        } else if (preloadRewardVideoAdListener != null) {
            preloadRewardVideoAdListener.onShow(2, "RewardVideoAd is not ready.");
        }
    }

    /**
     * Forwards only to the current reward ad; other formats are not notified.
     */
    public void onResume() {
        //激励视频resume的时候，处理一些特殊逻辑
        if (mRewardVideoAd != null) {
            mRewardVideoAd.onResume();
        }
    }

    public void onPause() {
        //激励视频pause的时候，处理一些特殊逻辑
        if (mRewardVideoAd != null) {
            mRewardVideoAd.onPause();
        }
    }

    /**
     * Releases the banners, the interstitial and the reward ad. The list and fields still hold
     * their references afterwards.
     */
    public void onDestroy() {
        if (bannerADS != null) {
            for (BannerAD bannerAD : bannerADS) {
                bannerAD.destroy();
            }
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
        }
    }
}
