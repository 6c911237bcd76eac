/*
 * Changes the home page card list in place. When ads are on, one ad goes before the first type 200
 * card and one goes after the first type 203 card. A LocalBannerData is then appended, and when
 * ads are on, a last ad follows the banner. Null input is returned as is.
 */
package com.ralrazo.card.dataProcess.nice;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.model.nice.LocalBannerData;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.card.normal.NativeAdCardData;

import java.util.ArrayList;

/**
 * Desc：天气主页插入自然流广告和横幅卡片
 */
public class NiceWeatherWeatherHomeAppendProcessor implements CardDataProcessor {
    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data) {
        if (data != null) {
            // The ad setting is read once and reused, so both insertion steps use the same value
            // within one call.
            boolean bShowAd = AppConfig.GetInstance().isNeedShowAd();
            if (bShowAd) {
                int type200 = indexOfType((ArrayList<BaseCardData>) data, 200);
                if (type200 != -1) {
                    NativeAdCardData ttAdCard = new NativeAdCardData();
                    ttAdCard.dalnenoAdPid = "101310";
                    ((ArrayList<Object>) data).add(type200, ttAdCard);
                }

                // This search runs after the first insertion, so its index already includes the ad
                // placed before the 200 card. For example, with 200 at 2 and 203 at 5, they move
                // to 3 and 6, and the ad lands at 7.
                int type203 = indexOfType((ArrayList<BaseCardData>) data, 203);
                if (type203 != -1) {
                    NativeAdCardData ttAdCard = new NativeAdCardData();
                    ttAdCard.dalnenoAdPid = "101310";
                    ((ArrayList<Object>) data).add(type203 + 1, ttAdCard);
                }
            }
            //插入显示图片
            ((ArrayList<Object>) data).add(new LocalBannerData("http://pic.calendar.example/rbpiczy/pic/2023/08/25/0300fcc805554c85a4dde2709018c800.jpg", "http://domain.com?cAct=236"));


            if (bShowAd) {
                NativeAdCardData ttAdCard = new NativeAdCardData();
                ttAdCard.dalnenoAdPid = "101310";
                ((ArrayList<Object>) data).add(ttAdCard);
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
}
