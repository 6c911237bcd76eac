/*
 * When ads are enabled, adds up to two NativeAdCardData cards to the given list in place. One goes
 * just before the first card of type 1341, and one goes just after the first
 * Almanacitems_Type_1130 titled "食疗功效". The second lookup runs after the first insertion, so its
 * index already counts that ad.
 */
package com.ralrazo.card.dataProcess.nice;

import android.text.TextUtils;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.card.normal.NativeAdCardData;

import java.util.ArrayList;

public class NiceWeatherHealthAppendProcessor implements CardDataProcessor {

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data) {
        if (AppConfig.GetInstance().isNeedShowAd()) {

            //1341卡片前面插入广告
            int type5000 = indexOfType((ArrayList<BaseCardData>) data, 1341);
            if (type5000 != -1) {
                NativeAdCardData ttAdCard = new NativeAdCardData();
                ttAdCard.dalnenoAdPid = "102236";
                ((ArrayList<Object>) data).add(type5000, ttAdCard);
            }

            //“食疗功效”卡片后面插入广告
            int typeBloodSugar = indexOfTitle((ArrayList<BaseCardData>) data, 1130, "食疗功效");
            if (typeBloodSugar != -1) {
                NativeAdCardData ttAdCard = new NativeAdCardData();
                ttAdCard.dalnenoAdPid = "102236";
                ((ArrayList<Object>) data).add(typeBloodSugar + 1, ttAdCard);
            }
        }
        return data;
    }

    /**
     * 获取[卡片类型]第一次出现的位置
     */
    public final int indexOfType(ArrayList<BaseCardData> dataList, int type) {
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

    /**
     * 获取[1130卡片+title]第一次出现的位置
     */
    public final int indexOfTitle(ArrayList<BaseCardData> dataList, int type, String title) {
        // Matches only Almanacitems_Type_1130 elements whose title equals the given one by
        // TextUtils.equals, which also treats two nulls as equal. It returns the first matching
        // index, or -1.
        int result = -1;
        int index = 0;
        for (BaseCardData item : dataList) {
            if (item instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130) {
                AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130 card = (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130) item;
                if (TextUtils.equals(title, card.title)) {
                    result = index;
                    break;
                }
            }

            index++;
        }
        return result;
    }
}
