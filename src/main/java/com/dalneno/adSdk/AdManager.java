/*
 * Starts the ad stack in two stages: init records site and device data for requests, then a remote
 * config request returns an encrypted block that is decrypted with the returned key, parsed, and
 * used to start the third-party platforms. The initWith overloads chain from most ids to fewest,
 * each starting only platforms whose build flag is set and whose id is non-empty. The last
 * overload re-runs request setup and sets hasInit. Static fields hold the shared context, channel,
 * key and a one-shot completion callback.
 */
package com.dalneno.adSdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.adSdk.common.OAIDHelper;
import com.dalneno.adSdk.request.ConfigRequest;
import com.dalneno.adSdk.request.ConfigRequestResult;
import com.dalneno.adSdk.request.RequestData;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.SettingDataSp;
import com.google.gson.Gson;

import felinkad.config.PlatformFlags;
import felinkad.platform.AdxPlatform;
import felinkad.platform.ExtraPlatform;
import felinkad.platform.GdtPlatform;
import felinkad.platform.KuaishouPlatform;
import felinkad.platform.SigPlatform;
import felinkad.platform.ToutiaoPlatform;
import felinkad.platform.UniplayPlatform;
import felinkad.recommend.AdRecommend;
import felinkad.util.CryptoUtil;
import felinkad.util.ThreadUtil;

/**
 * 封装了广告的初始化,appID等设置功能
 */
public class AdManager {
    /**
     * Set to true only at the end of the four-id initWith, after platforms and request setup are
     * done; init alone does not set it.
     */
    public static boolean hasInit;
    public static Context applicationContext;
    public static String CHANNEL = "";

    /**
     * Holds the value returned by ConfigRequest.requestAd, which the success callback uses as the
     * decryption key for webSdkAppInfo.
     */
    public static String key = "";

    public static String getBootMark() {
        return RequestData.getBootMark();
    }

    public static String getUpdateMark() {
        return RequestData.getUpdateMark();
    }

    public static String getOAID(Context context) {
        return OAIDHelper.getOAID(context);
    }

    /**
     * 初始化广告
     *
     * @param context
     * @param siteId  站点id
     */
    public static void init(Context context, String siteId) {
        // Keeps the application context rather than the passed one, so a short-lived Activity is
        // not retained by this static field.
        applicationContext = context.getApplicationContext();
        // The OAID library is loaded only when no OAID can be read yet.
        if (TextUtils.isEmpty(getOAID(context))) {
            OAIDHelper.loadLib();
        }

        //先初始化请求 初始化下key
        initRequestAd(context, siteId);
        // On success, platform start-up runs as a ThreadUtil task, so init can return before any
        // platform is ready.
        key = new ConfigRequest().requestAd(context, new ConfigRequest.OnCallBack() {
            @Override
            public void onFail(String s, ConfigRequestResult configRequestResult) {
                Log.e("xxxx", "DalnenoAd init fail: " + s);
            }

            @Override
            public void onSuccess(String s, final ConfigRequestResult configRequestResult) {
                // With no encrypted info block there is nothing to start, and the splash callback
                // is not fired in this case.
                if (configRequestResult.webSdkAppInfo == null) {
                    return;
                }
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String info = CryptoUtil.decrypt(configRequestResult.webSdkAppInfo, key);
                            ConfigRequestResult.SDKInfo sdkInfo = new Gson().fromJson(info, ConfigRequestResult.SDKInfo.class);
                            Log.e("xxxx", "appId: " + sdkInfo.appId
                                    + " gdtAppId:" + sdkInfo.gdtAppId
                                    + "  toutiaoAppId:" + sdkInfo.toutiaoAppId
                                    + " kuaishouAppId:" + sdkInfo.kuaishouAppId);
                            OAIDHelper.oaidCertString = sdkInfo.oaidCert;
                            // adxAppId is passed as empty, so the ADX platform is never started on
                            // this path.
                            AdManager.initWith(context, sdkInfo.appId, sdkInfo.gdtAppId, sdkInfo.toutiaoAppId, sdkInfo.kuaishouAppId, sdkInfo.uniplayAppId, sdkInfo.sigAppId, "");
                        } catch (Exception e) {
                            Log.e("xxxx", "DalnenoAd init exception!!!");
                            e.printStackTrace();
                        }
                        // Runs whether decryption and start-up succeeded or threw. The callback is
                        // cleared afterwards, so it fires at most once.
                        if (mSplashAdCallBack != null) {
                            mSplashAdCallBack.onInitFinished();
                            mSplashAdCallBack = null;
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts Uniplay and ADX, then delegates to the six-argument overload. For example, with an
     * empty uniplayAppId, Uniplay is skipped but the remaining platforms still start.
     */
    public static void initWith(Context context, String appId, String gdtAppId, String toutiaoAppId, String kuaishouAppId, String uniplayAppId, String sigAppId, String adxAppId) {
        if (PlatformFlags.hasUniplay && !TextUtils.isEmpty(uniplayAppId)) {
            UniplayPlatform.init(context, uniplayAppId);
        }
        if (PlatformFlags.hasAdx && !TextUtils.isEmpty(adxAppId)) {
            AdxPlatform.init(context, adxAppId);
        }
        initWith(context, appId, gdtAppId, toutiaoAppId, kuaishouAppId, sigAppId);
    }

    public static void initWith(Context context, String appId, String gdtAppId, String toutiaoAppId, String kuaishouAppId, String sigAppId) {
        if (PlatformFlags.hasSig && !TextUtils.isEmpty(sigAppId)) {
            SigPlatform.init(context, sigAppId);
        }
        initWith(context, appId, gdtAppId, toutiaoAppId, kuaishouAppId);
    }

    public static void initWith(Context context, String appId, String gdtAppId, String toutiaoAppId, String kuaishouAppId) {
        if (PlatformFlags.hasGdt && !TextUtils.isEmpty(gdtAppId)) {
            GdtPlatform.init(context, gdtAppId);
        }
        if (PlatformFlags.hasToutiao && !TextUtils.isEmpty(toutiaoAppId)) {
            ToutiaoPlatform.init(context, toutiaoAppId);
        }
        if (PlatformFlags.hasKuaishou && !TextUtils.isEmpty(kuaishouAppId)) {
            KuaishouPlatform.init(context, kuaishouAppId);
        }
        // The extra platform needs no id and starts when either of its two flags is set.
        if (PlatformFlags.hasExtra || PlatformFlags.hasAltExtra) {
            ExtraPlatform.init(context);
        }

        applicationContext = context.getApplicationContext();

        OAIDHelper.init(context);

        // Re-runs request setup with appId, replacing the siteId that init stored with the id from
        // the remote config.
        initRequestAd(context, appId);
        hasInit = true;
    }

    /**
     * Only Gdt and Toutiao receive this option; other platforms are unaffected.
     */
    public static void setAllowLocation(boolean allowLocation) {
        if (PlatformFlags.hasGdt) {
            GdtPlatform.setAllowLocation(allowLocation);
        }
        if (PlatformFlags.hasToutiao) {
            ToutiaoPlatform.setAllowLocation(allowLocation);
        }
    }

    public static void setUsePhoneState(boolean usePhoneState) {
        if (PlatformFlags.hasToutiao) {
            ToutiaoPlatform.setUsePhoneState(usePhoneState);
        }
    }

    public static void setCollectAppInstallStatus(boolean isCollect) {
        if (PlatformFlags.hasGdt) {
            GdtPlatform.setCollectAppInstallStatus(isCollect);
        }
    }

    public static void setAppUpdateTime(Context context, long date) {
        SettingDataSp.getInstance(context).setAppUpdateTime(date);
    }

    public static void setAppInstallTime(Context context, long date) {
        SettingDataSp.getInstance(context).setAppInstallTime(date);
    }

    public static void disableAdRecommend(Context context, int days) {
        AdRecommend.disable(context, days);
    }

    public static void enableAdRecommend(Context context) {
        AdRecommend.enable(context);
    }

    public static boolean isAdRecommend(Context context) {
        return AdRecommend.isEnabled(context);
    }


    /**
     * Sets the site id, the boot and update marks and device info in RequestData, then initialises
     * the RequestManager singleton with the context.
     */
    public static void initRequestAd(Context context, String siteId) {
        RequestData.setSiteId(siteId);
        RequestData.initBootAndUpdateMark();
        RequestData.initDeviceInfo(context);
        RequestManager.getInstance().init(context);
    }


    // 空实现，不做任何初始化
    public static void init(Context context, String siteId, String channel) {
    }

    /**
     * One-shot listener fired from the init success task and then set to null. It is not fired
     * when the request fails.
     */
    public static InitCallback mSplashAdCallBack;

    public static void setChannel(String channel) {
        CHANNEL = channel;
    }


    public interface InitCallback {
        void onInitFinished();
    }
}
