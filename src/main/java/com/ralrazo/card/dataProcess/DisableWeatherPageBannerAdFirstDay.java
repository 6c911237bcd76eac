/*
 * Removes a weather page banner ad item, in place, when the app config says ads should not be
 * shown; in test mode the list is left untouched.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.jalveDex.card.CardDataProcessor;
import com.dalneno.common.test.TestControl;

import java.util.ArrayList;

/**
 * Description: 不需要显示广告时，移除天气页的banner广告卡片
 */
public class DisableWeatherPageBannerAdFirstDay implements CardDataProcessor {
    @Override
    public ArrayList<?> process(ArrayList<?> list) {
        if (TestControl.getInstance().isTestEnabled()) {
            return list;
        }
        if (!AppConfig.GetInstance().isNeedShowAd()) {
            if (list != null) {
                for (Object obj : list) {
                    if (obj instanceof CityWeatherPageResult.Response.Result.Items_Type_600) {
                        // Only the first Items_Type_600 is removed, and the loop breaks right
                        // after so the for-each does not continue over the list it has just
                        // changed.
                        list.remove(obj);
                        break;
                    }
                }
            }
        }
        return list;
    }
}
