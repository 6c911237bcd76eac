/*
 * Loads one native ad for the playing page through DalnenoAd and turns it into a view once.
 * requestAd resolves the PID, from the field or from a config request. loadAd fetches a single
 * item into nativeAd and runs the callback. createAdView consumes nativeAd and sets it back to
 * null, so a later requestAd loads a fresh ad. The DalnenoAd and its AdSetting are built on the
 * first load and reused afterwards.
 */
package com.ralrazo.UI.audio.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.AD.nativead.NativeAdCard;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsRequest;
import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsResult;
import com.ralrazo.utils.ConfigRequestHelper;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

/**
 * 喜马拉雅播放页广告 Helper。
 * <p>
 * 通过 DalnenoAd SDK 加载单条原生广告，并创建广告视图。
 * </p>
 */
public class XmAdHelper {

    /**
     * Set by the config request and then kept, so later requestAd calls skip that request.
     */
    public String adPid;

    /** 已加载的广告项。null 表示尚未加载。 */
    public NativeAdItem nativeAd;

    /** 广告点击监听器。 */
    public View.OnClickListener clickListener;

    public Context context;

    public DalnenoAd dalnenoAd;

    public AdSetting adSetting;

    /**
     * 构造函数。不会立即发起网络请求，等待显式的 {@link #requestAd} 调用。
     *
     * @param context Activity 或 Context
     */
    public XmAdHelper(Context context) {
        this.context = context;
    }

    /**
     * With an ad already held, run is called at once and no request is made.
     */
    public final void loadAd(String pid, Runnable run) {
        if (nativeAd != null) {
            if (run != null) {
                run.run();
            }
            return;
        }

        // The AdSetting is built with the first call's pid; later calls with another pid reuse
        // that first setting.
        if (dalnenoAd == null) {
            dalnenoAd = new DalnenoAd();
            adSetting = new AdSetting.Builder(pid)
                    .setContext(context)
                    .setFeedAdIsFirstLoad(false)
                    .setFeedAdRequestAdCount(1)
                    .setDalnenoAdCheckPermissions(false)
                    .build();
        }

        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                // An empty result, like a load failure, leaves nativeAd null and never calls run.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The request count is 1, so only the first item is kept.
                nativeAd = list.get(0);
                if (run != null) {
                    run.run();
                }
            }

            @Override
            public void onAdLoadFail(String s) {
            }
        });
    }

    /**
     * 如果尚未缓存广告，则请求广告。
     * <p>
     * 优先使用已缓存的 PID；如未缓存，则从服务端拉取配置。
     * 拉取 PID 成功后自动加载广告。
     * </p>
     *
     * @param run 加载完成后的回调
     */
    public void requestAd(Runnable run) {
        // Unlike loadAd, this returns without calling run when an ad is already held.
        if (nativeAd != null) {
            return;
        }
        if (!TextUtils.isEmpty(adPid)) {
            loadAd(adPid, run);
        } else {
            ConfigFieldsRequest request = new ConfigFieldsRequest();
            request.requestBackground(
                    ConfigRequestHelper.createPlayingPageParams(),
                    new ConfigFieldsRequest.ConfigFieldsOnResponseListener() {
                        @Override
                        public void onRequestSuccess(ConfigFieldsResult result) {
                            if (result != null && result.response != null && result.response.result != null) {
                                adPid = result.response.result.himalaya_playingPage_dalnenoAdPid;
                            }
                            // If the response carries no PID, nothing is loaded and run is never
                            // called.
                            if (!TextUtils.isEmpty(adPid)) {
                                loadAd(adPid, run);
                            }
                        }

                        @Override
                        public void onRequestFail(ConfigFieldsResult result) {
                        }
                    });
        }
    }

    /**
     * 创建广告视图，创建后清除已缓存的广告。
     * <p>
     * 如果尚未加载（{@code nativeAd} 为 null），则返回 null。
     * </p>
     *
     * @param parent 父布局
     * @return 广告视图，若无可用广告则返回 null
     */
    public View createAdView(ViewGroup parent) {
        if (nativeAd == null) {
            Log.e("xxx", "ad data is null!");
            return null;
        }
        NativeAdCard card = new NativeAdCard(context, nativeAd);
        card.setOnClickListener(clickListener);
        // Passes the isAdClosed value of a freshly created NewsCardInfo.
        View adView = card.createHolderView(new NewsCardInfo().isAdClosed, 0, null, parent);
        // Consumes the ad: a second call returns null until another load completes.
        nativeAd = null;
        return adView;
    }

    /**
     * 设置广告点击监听器。
     *
     * @param listener 点击监听器
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
