/*
 * When AppConfig says ads should be shown, inserts one NativeAdCardData directly after the first
 * card of type 1160. The given list itself is modified and returned. Without the ad setting, or
 * without a 1160 card, the list comes back unchanged.
 */
package com.ralrazo.card.dataProcess.nice;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.card.BaseCardData;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.card.normal.NativeAdCardData;

import java.util.ArrayList;

public class NiceWeatherAlmanacAppendProcessor implements CardDataProcessor {

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data) {
        if (AppConfig.GetInstance().isNeedShowAd()) {

            //黄历择吉插入Up广告
            int type1160 = indexOfType((ArrayList<BaseCardData>) data, 1160);
            if (type1160 != -1) {
                NativeAdCardData ttAdCard = new NativeAdCardData();
                ttAdCard.dalnenoAdPid = "102236";
                ((ArrayList<Object>) data).add(type1160 + 1, ttAdCard);
            }
        }
        return data;
    }

    /**
     * 获取[卡片类型]第一次出现的位置
     */
    public final int indexOfType(ArrayList<BaseCardData> dataList, int type) {
        // A linear scan returns the index of the first element with the given type, or -1. Each
        // element is cast to BaseCardData as the loop reads it, so the list must hold only those.
        int result = -1;
        int index = 0;
        for (BaseCardData item : dataList) {
            if (item.type == type) {
                result = index;
                break;
            }
            index++;
        }
        return result;
    }
}
