/*
 * Swaps banner ad ids for replacement ids from a static list of XiaomiAd entries set through
 * setXiaomiAds. This happens only when that list is non-empty, TelephoneUtil.isXiaomi() is true
 * and the app channel equals one fixed value. A BannerAdCardData whose dalnenoAdPid matches an
 * entry's originalAdId is replaced by a new NativeAdCardData carrying xiaomiAdId when
 * nativeBannerAd is set; otherwise it keeps its type and gets xiaomiAdId in place.
 */
package com.ralrazo.card.dataProcess.common;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsResult;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.card.normal.BannerAdCardData;
import com.jalveDex.card.normal.NativeAdCardData;
import com.jalveDex.util.ListUtil;
import com.nd.calendar.common.TelephoneUtil;

import java.util.ArrayList;

public class XiaoMiBannerAdReplaceProcessor implements CardDataProcessor {
    /**
     * Static, so it is shared by all instances and stays set until setXiaomiAds changes it.
     */
    public static ArrayList<ConfigFieldsResult.Response.Result.MiConfig.XiaomiAd> xiaomiAds;

    public static void setXiaomiAds(ArrayList<ConfigFieldsResult.Response.Result.MiConfig.XiaomiAd> xiaomiAds) {
        XiaoMiBannerAdReplaceProcessor.xiaomiAds = xiaomiAds;
    }

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> cards) {
        // If any of these conditions fails, the input list is returned untouched.
        if (ListUtil.isEmpty(cards) || ListUtil.isEmpty(xiaomiAds) || !TelephoneUtil.isXiaomi()
        || !Analytics.getChannel(CalendarApp.context).equals("bVB4HjCvQhfV7Qpdgokv8LFnQsQNp1Y3")) return cards;

        ArrayList<Object> result = new ArrayList<>();
        for (Object obj : cards) {
            if (obj instanceof BannerAdCardData) {
                BannerAdCardData data = (BannerAdCardData) obj;
                // A banner with no matching entry is added to the result unchanged.
                ConfigFieldsResult.Response.Result.MiConfig.XiaomiAd xiaomiAd = findXiaomiAd(data.dalnenoAdPid);
                if (xiaomiAd != null && xiaomiAd.nativeBannerAd) {
                    NativeAdCardData nativeAdCardData = new NativeAdCardData();
                    nativeAdCardData.dalnenoAdPid = xiaomiAd.xiaomiAdId;
                    obj = nativeAdCardData;
                }else if (xiaomiAd != null){
                    data.dalnenoAdPid = xiaomiAd.xiaomiAdId;
                }
            }
            result.add(obj);
        }
        return result;
    }

    public final ConfigFieldsResult.Response.Result.MiConfig.XiaomiAd findXiaomiAd(String originalAdId) {
        if (ListUtil.isEmpty(xiaomiAds)) {
            return null;
        }
        // The first entry with a matching originalAdId wins, so later entries with the same id are
        // never used.
        for (ConfigFieldsResult.Response.Result.MiConfig.XiaomiAd item : xiaomiAds) {
            if (item.originalAdId.equals(originalAdId)) {
                return item;
            }
        }
        return null;
    }
}
