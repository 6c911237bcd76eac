package com.ralrazo.UI.audio.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表广告 Helper。
 * <p>
 * 用于在列表中插入原生广告，通过 DalnenoAd SDK 批量加载广告数据，
 * 按需从缓存中取出广告插入。
 * </p>
 */
public class XmListAdHelper {

    /** 可用的广告缓存队列。 */
    public final ArrayList<NativeAdItem> adCache = new ArrayList<>();

    public Runnable callback;

    public Context context;

    public DalnenoAd dalnenoAd;
    public AdSetting adSetting;

    /**
     * 构造函数。不会立即发起网络请求，等待显式的 {@link #loadAds(String, int)} 调用。
     *
     * @param context Activity 或 Context
     */
    public XmListAdHelper(Context context) {
        this.context = context;
    }

    /**
     * 已缓存的广告数量。
     *
     * @return 广告数量
     */
    public int getCachedAdCount() {
        return adCache.size();
    }

    /**
     * 计算还需加载的广告数量。
     * <p>
     * 结果为需要的数量减去已缓存的广告数量，限定在 0 到 3 之间。
     * </p>
     *
     * @param offset 需要的广告数量
     * @return 还需加载的广告数量（0~3）
     */
    public int computeAdsForPosition(int offset) {
        // For example, needing 5 with 1 cached gives min(4, 3) = 3, and needing 1 with 2 cached
        // gives 0.
        return Math.min(Math.max(offset - getCachedAdCount(), 0), 3);
    }

    /**
     * 从缓存中取出一条广告。
     *
     * @return 广告数据项，缓存为空时返回 null
     */
    public NativeAdItem pollAd() {
        if (adCache.isEmpty()) {
            return null;
        }

        // Ads come out in the order they were added.
        NativeAdItem ad = adCache.get(0);
        adCache.remove(ad);
        return ad;
    }

    /**
     * 预加载指定数量的广告数据。
     * <p>
     * PID 为空时跳过加载。
     * 广告加载成功后添加到缓存队列。
     * </p>
     *
     * @param pid   广告 PID
     * @param count 广告数量
     */
    public void loadAds(String pid, int count) {
        // An empty pid returns without loading and without calling the callback.
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        if (dalnenoAd == null) {
            dalnenoAd = new DalnenoAd();
            // The setting is built once, so the pid and count of the first call apply to every
            // later load.
            adSetting = new AdSetting.Builder(pid)
                    .setContext(context)
                    .setFeedAdIsFirstLoad(true)
                    .setFeedAdRequestAdCount(count)
                    .setDalnenoAdCheckPermissions(false)
                    .build();
        }
        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                if (list != null && !list.isEmpty()) {
                    // The callback runs once per non-empty batch, after the cache has grown.
                    // Failures and empty batches never call it.
                    adCache.addAll(list);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }

            @Override
            public void onAdLoadFail(String s) {
            }
        });
    }

    /**
     * 设置广告加载成功的回调。
     *
     * @param callback 回调，广告缓存成功后触发
     */
    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
