/*
 * Replaces health cards in a list with display models and keeps all other entries in order.
 * Items_Type_1150 and Almanacitems_Type_1150 both become a HealthDailyData built from fetchUrl and
 * cardStyle, positioned by ScreenUtil.statusBarHeight(16.0F). Almanacitems_Type_1151 becomes a
 * HealthDailyAndDateInfoData built from fetchUrl and bg, and no position is set on it.
 */
package com.ralrazo.card.dataProcess.common;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.model.almanac.health.HealthDailyAndDateInfoData;
import com.ralrazo.model.almanac.health.HealthDailyData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1150;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1151;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_1150;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class HealthCardTransform implements CardDataProcessor {

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data) {
        // Null or empty input is returned as is; otherwise a new list is built, so the input list
        // is left unchanged.
        if (data == null || data.isEmpty()) return data;
        ArrayList<Object> result = new ArrayList<>();
        for (Object obj : data) {
            // This branch and the next one treat the weather page type and the almanac type the
            // same way.
            if (obj instanceof Items_Type_1150) {
                Items_Type_1150 statusCard = (Items_Type_1150)obj;
                BaseCalendarCardData fetchCardData = new HealthDailyData(statusCard.fetchUrl, statusCard.cardStyle);
                fetchCardData.setPosition(ScreenUtil.statusBarHeight(16.0F));
                result.add(fetchCardData);
            } else if (obj instanceof Almanacitems_Type_1150) {
                Almanacitems_Type_1150 statusCard = (Almanacitems_Type_1150) obj;
                BaseCalendarCardData fetchCardData = new HealthDailyData(statusCard.fetchUrl, statusCard.cardStyle);
                fetchCardData.setPosition(ScreenUtil.statusBarHeight(16.0F));
                result.add(fetchCardData);
            } else if (obj instanceof Almanacitems_Type_1151) {
                Almanacitems_Type_1151 card = (Almanacitems_Type_1151)obj;
                BaseCalendarCardData timeCard = new HealthDailyAndDateInfoData(card.fetchUrl, card.bg);
                result.add(timeCard);
            } else {
                result.add(obj);
            }
        }
        return result;
    }
}
