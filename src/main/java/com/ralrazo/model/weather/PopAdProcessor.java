/*
 * Loads and shows one interstitial ad at a time, limited by a daily show quota kept in
 * ConfigHelper. tryShowOnStart and tryShowOnResume both go through tryShow. tryShow rejects the
 * call when an ad was already shown or is loading, when today's quota is used up, or when no ad
 * position id is configured. Otherwise it marks loading and calls loadAd, whose listener records
 * the show, displays the ad, submits any pending analytics event, and clears loadingFlag on
 * failure or dismissal. The single instance is created on first use through SingletonHolder.
 */
package com.ralrazo.model.weather;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.ralrazo.UI.AD.InterstitialAdListenerImpl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.weather.CityManager;
import com.jalveDex.CUIProxy;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.nd.calendar.common.ConfigHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PopAdProcessor {
    /**
     * loadingFlag stays true from tryShow until the ad fails, is dismissed, or becomes ready for a
     * dead activity. adShownFlag is set by recordShow and cleared only by resetShown.
     */
    public volatile Boolean loadingFlag, adShownFlag;
    public DalnenoAd interstitialAd;
    /**
     * When true, loadAd does not switch on the main activity's loading layout.
     */
    public boolean loadingShown;
    /**
     * -1 means no event is pending. The lifecycle callback sets an id, and flushPendingEvent
     * submits it and resets it to -1.
     */
    public int pendingEventId;
    public ConfigHelper config;


    public void setLoadingShown(boolean loadingShown) {
        this.loadingShown = loadingShown;
    }

    public void setPendingEventId(int pendingEventId) {
        this.pendingEventId = pendingEventId;
    }

    private PopAdProcessor() {
        loadingShown = false;
        loadingFlag = false;
        adShownFlag = false;
        pendingEventId = -1;
        config = ConfigHelper.getInstance(CUIProxy.getContext());
        // The constructor runs once per process through SingletonHolder, so this lifecycle
        // callback is registered only once.
        Utils.getApp().registerActivityLifecycleCallbacks(new PopAdActivityLifeCallBack());
    }

    public void resetShown() {
        adShownFlag = false;
    }

    public static PopAdProcessor getInstance() {
        return PopAdProcessor.SingletonHolder.getInstance();
    }

    public void tryShowOnResume(Activity activity) {
        tryShow(activity, false);
    }

    public void tryShowOnStart(Activity activity) {
        // The start path also needs AppConfig to allow ads and at least one saved city; the resume
        // path skips both checks.
        if (!AppConfig.GetInstance().isNeedShowAd()) {
            return;
        }

        if (CityManager.getInstance().getCount() == 0) {
            return;
        }

        tryShow(activity, true);
    }

    /**
     * synchronized so that two concurrent calls cannot both pass the loadingFlag check and start
     * two loads.
     */
    public final synchronized void tryShow(Activity activity, boolean isStart) {
        if (adShownFlag) {
            return;
        }

        if (loadingFlag) {
            return;
        }

        if (!hasShowQuota()) {
            return;
        }

        String adPid = getAdPid(isStart);
        if (TextUtils.isEmpty(adPid)) {
            return;
        }

        // PopAdReporter is told which entry point triggered the load before it starts, because its
        // report window applies only to the resume path.
        PopAdReporter.onResumeTrigger = !isStart;
        loadingFlag = true;
        loadAd(activity, adPid);
    }


    /**
     * Each entry point has its own configured ad position id, and the empty default makes tryShow
     * return without loading.
     */
    public final String getAdPid(boolean isStart) {
        if (isStart) {
            return config.getString("config_key_pop_sdk_ad_pid", "");
        } else {
            return config.getString("config_key_pop_sdk_ad_on_resume_pid", "");
        }
    }

    /**
     * 检查今日插屏是否还显示
     */
    public final boolean hasShowQuota() {
        // Slot i, for i from 0 to count - 1, is today's "yyyy-MM-dd" date followed by i. The
        // method returns true while any slot's key is absent from the stored string. With count 2
        // and only slot 0 recorded, slot 1 is missing, so it returns true; a count of 0 or below
        // returns false.
        String adShowInfo = config.getString("config_key_pop_ad_show_info", "");
        int adShowCount = config.getInt("config_key_pop_ad_count", 0);
        Date date = new Date();
        DateFormat dfShort = new SimpleDateFormat("yyyy-MM-dd");
        String sDate = dfShort.format(date);
        for (int i = 0; i < adShowCount; i++) {
            if (adShowInfo.indexOf(sDate + i) == -1) {

                return true;
            }
        }
        return false;
    }


    /**
     * 记录插屏显示记录
     */
    public final void recordShow() {
        // Takes the first free slot of today. Slot 0 replaces the whole stored string, dropping
        // earlier days' keys, and later slots are appended. When every slot is used nothing is
        // written, but adShownFlag is still set.
        adShownFlag = true;
        String adShowInfo = config.getString("config_key_pop_ad_show_info", "");
        int adShowCount = config.getInt("config_key_pop_ad_count", 0);
        Date date = new Date();
        DateFormat dfShort = new SimpleDateFormat("yyyy-MM-dd");
        String sDate = dfShort.format(date);
        for (int i = 0; i < adShowCount; i++) {
            if (adShowInfo.indexOf(sDate + i) == -1) {
                if (i != 0) {
                    adShowInfo += sDate + i;
                } else {
                    adShowInfo = sDate + i;
                }
                config.putString("config_key_pop_ad_show_info", adShowInfo);
                config.commitEdits();
                break;
            }
        }
    }


    public final void loadAd(final Activity activity, String adPid) {
        if (!TextUtils.isEmpty(adPid)) {
            // Any previous ad object is destroyed first, so only one is held at a time.
            destroyAd();
            interstitialAd = new DalnenoAd();
            final AdSetting interstitialAdSetting = new AdSetting.Builder(adPid).setContext(activity).setDalnenoAdCheckPermissions(false).build();

            // The loading layout appears only for UIMainActivity when loadingShown is false, and
            // it is hidden again when the ad is ready or fails.
            if (activity instanceof UIMainActivity) {
                if (!loadingShown) {
                    ((UIMainActivity) activity).setLoadingLayoutVisibility(View.VISIBLE);
                }
            }


            interstitialAd.loadInterstitialAd(interstitialAdSetting, new InterstitialAdListenerImpl(adPid) {
                @Override
                public void onAdReady() {
                    super.onAdReady();
                    // The quota slot is used as soon as the ad is ready, before showAd checks
                    // whether the activity is still alive. If it is not alive, loadingFlag is
                    // cleared and the ad released here; otherwise loadingFlag stays set until
                    // onAdDismissed.
                    recordShow();
                    showAd(activity);
                    if (activity == null || activity.isDestroyed()) {
                        loadingFlag = false;
                        destroyAd();
                    }
                    flushPendingEvent();

                    if (activity instanceof UIMainActivity) {
                        ((UIMainActivity) activity).setLoadingLayoutVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    super.onAdFailed(s);
                    // A failure frees the loading flag without recording a show, so a later
                    // tryShow can try again.
                    loadingFlag = false;
                    destroyAd();

                    if (activity instanceof UIMainActivity) {
                        ((UIMainActivity) activity).setLoadingLayoutVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdDismissed() {
                    super.onAdDismissed();
                    // Dismissal frees the loading flag and releases the ad. PopAdReporter submits
                    // its event only if the dismissal falls inside its window.
                    loadingFlag = false;
                    destroyAd();

                    PopAdReporter.reportAdDismissed();
                }
            });
        }
    }

    public final void showAd(Activity activity) {
        // A null or destroyed activity gets nothing. A shown ad marks the time that opens
        // PopAdReporter's 3000 ms window.
        if (activity == null || activity.isDestroyed())
            return;
        if (interstitialAd != null) {
            interstitialAd.showInterstitialAd(activity);
            PopAdReporter.markResumeTime();
        }
    }


    public final void flushPendingEvent() {
        if (-1 != pendingEventId) {
            Analytics.submitEvent(CUIProxy.getContext(), pendingEventId);
            pendingEventId = -1;
        }
    }

    /**
     * The field is nulled after destroy, so repeated calls do nothing and showAd finds no ad.
     */
    public final void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
            interstitialAd = null;
        }
    }

    public static class SingletonHolder {
        public static final PopAdProcessor INSTANCE = new PopAdProcessor();

        public static PopAdProcessor getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

}
