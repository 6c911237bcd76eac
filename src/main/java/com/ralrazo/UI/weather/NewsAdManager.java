/*
 * Loads native feed ads through the DalnenoAd SDK. Each ad slot is described by an index and a
 * fetch URL. reloadAds turns AdsList entries into (adIndex, fetchUrl) pairs and starts one
 * request, and the callback stores each returned ad under a random UUID in nativeAdCards. It also
 * maps the key "adIndex_fetchUrl" to a NewsCardInfo that carries that UUID, so getCardInfo gives
 * the UUID and getNativeAdCards turns it into the card. isLoading allows only one request at a
 * time, and loadGeneration stops callbacks from superseded reloads from writing card info or
 * releasing the flag.
 */
package com.ralrazo.UI.weather;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ralrazo.UI.AD.nativead.NativeAdCard;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.AdsList;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 新闻广告信息管理
 *
 */

public class NewsAdManager {

    /**
     * True while a request is in flight. requestAds returns early while it is set.
     */
    public Boolean isLoading = false;
    /**
     * Raised by each reloadAds. Callbacks compare it with the value they captured at request time.
     */
    private int loadGeneration = 0;
    public DalnenoAd dalnenoAd = new DalnenoAd();
    /**
     *   key: adIndex_fetchUrl
     *   请求过的 原生广告的所有数据
     */
    public HashMap<String, NewsCardInfo> cardInfoMap = new HashMap<>();
    /**
     *    原生广告
     */
    public Map<String, NativeAdCard> nativeAdCards = new HashMap<>();


    /**
     *  重新加载所有的广告数据
     * @param adsList
     */
    public void reloadAds(List<AdsList> adsList) {
        // Card info from earlier loads is dropped before the new request. nativeAdCards is not
        // cleared, so loaded cards build up across reloads.
        cardInfoMap.clear();
        synchronized (this) {
            loadGeneration++;
            // Resets the flag so a request still pending from the previous generation does not
            // block this reload.
            isLoading = false;
        }
        List<Pair<Integer, String>> adPairList = buildAdPairs(adsList);
        requestAdCards(true, adPairList);
    }


    /**
     * 请求广告数据
     *
     * @param isFirst
     * @param adPairList key: Integer:adindex String:fetchUrl
     */
    public void requestAdCards(boolean isFirst, @Nullable List<Pair<Integer, String>> adPairList) {
        if (adPairList == null || adPairList.isEmpty()) {
            return;
        }

        //只是齐刷刷的打了 log
        for (int i = 0; i < adPairList.size(); i++) {
            Pair<Integer, String> pair = adPairList.get(i);
            Log.d("xxx", "requestAdCardInfo: adIndex: " + pair.first + ", fetchUrl: " + pair.second);
        }

        requestAds(isFirst, adPairList);
    }

    public final void requestAds(boolean isFirst, @Nullable final List<Pair<Integer, String>> adPairList) {
        if (adPairList == null || adPairList.isEmpty()) {
            return;
        }

        synchronized (isLoading) {
            if (isLoading) {
                return;
            }
            isLoading = true;
        }
        // Captured before the asynchronous load, so the callback can tell whether a reload
        // happened meanwhile.
        final int generation = loadGeneration;

        // Only the first pair's fetch URL is used for the whole request, and the list size sets
        // how many ads are asked for. With pairs (3,"a") and (8,"b"), one request to "a" asks for
        // 2 ads, and the second result is recorded under key "8_b".
        String fetchUrl = "";
        if (adPairList != null && !adPairList.isEmpty()) {
            Pair<Integer, String> pair = adPairList.get(0);
            if (pair != null) {
                fetchUrl = pair.second;
            }
        }
        // No request is made without a URL, so the flag must be released here or later calls would
        // return early.
        if (TextUtils.isEmpty(fetchUrl)) {
            isLoading = false;
            return;
        }

        AdSetting adSetting = new AdSetting.Builder(fetchUrl).setContext(CalendarApp.getAppContext()).setFeedAdIsFirstLoad(isFirst).setFeedAdRequestAdCount(adPairList.size()).build();
        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List list) {
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        NativeAdItem adItem = (NativeAdItem) list.get(i);
                        String uuid = UUID.randomUUID().toString();
                        NativeAdCard nativeAdCard = new NativeAdCard(CalendarApp.getAppContext(), adItem);
                        //无论对应的 adIndex 如何，都先添加进来，缓存起来
                        nativeAdCards.put(uuid, nativeAdCard);

                        // Results beyond the number of pairs, and results that arrive after a
                        // newer reload, are only cached in nativeAdCards and get no card info
                        // entry.
                        if (i < adPairList.size() && generation == loadGeneration) {
                            NewsCardInfo newsCardInfo = createCardInfo(uuid, adPairList.get(i).first, adPairList.get(i).second);
                            cardInfoMap.put(buildKey(adPairList.get(i).first, adPairList.get(i).second), newsCardInfo);
                        }
                    }
                }

                // The flag is released only for the current generation, since after a reload it
                // belongs to the newer request.
                synchronized (isLoading) {
                    if (generation == loadGeneration) {
                        isLoading = false;
                    }
                }
            }

            @Override
            public void onAdLoadFail(String msg) {
                synchronized (isLoading) {
                    if (generation == loadGeneration) {
                        isLoading = false;
                    }
                }
            }
        });
    }


    /**
     *  根据请求的厂商广告个数，构建成一份 Pair<Integer, String> 集合
     * @param adInfoList
     * @return List<Pair<Integer, String>>   Integer:adIndex String:fetchUrl
     */
    @NonNull
    public final List<Pair<Integer, String>> buildAdPairs(List<AdsList> adInfoList) {
        // A null input gives an empty list, which requestAdCards then ignores. Otherwise there is
        // one pair per entry, in input order.
        List<Pair<Integer, String>> adPairList = new ArrayList<Pair<Integer, String>>();
        if (adInfoList == null) {
            return adPairList;
        }
        for (AdsList ad : adInfoList) {
            int adIndex = ad.adIndex;
            String fetchUrl = ad.dalnenoAdPid;
            Pair<Integer, String> pair = new Pair(adIndex, fetchUrl);
            adPairList.add(pair);
        }
        return adPairList;
    }


    public String buildKey(int adIndex, String fetchUrl) {
        // For example, adIndex 5 with fetchUrl "p1" gives "5_p1", the key used by both requestAds
        // and getCardInfo.
        return adIndex + "_" + fetchUrl;
    }

    /**
     * 根据 indexPos 、fetchUrl,获取 cardInfo
     * @param indexPos
     * @param fetchUrl
     * @return
     */
    public NewsCardInfo getCardInfo(int indexPos, String fetchUrl) {
        // Returns null until an ad has loaded for that slot in the current generation.
        return cardInfoMap.get(buildKey(indexPos, fetchUrl));
    }

    public final NewsCardInfo createCardInfo(String uuid, Integer adIndex, String fetchUrl) {
        NewsCardInfo cardInfo = new NewsCardInfo();
        cardInfo.adIndex = adIndex;
        cardInfo.dalnenoAdPid = fetchUrl;
        cardInfo.style = 2;
        cardInfo.uuid = uuid;
        return cardInfo;
    }

    /**
     * 获取原生广告
     * @return
     */
    public Map<String, NativeAdCard> getNativeAdCards() {
        return nativeAdCards;
    }


    /**
     * Callback signature for reporting a changed ad card at a slot index.
     */
    public interface OnListViewStateChange {
        void onCardStateChange(int adIndex, NativeAdCard adCard);
    }

}
