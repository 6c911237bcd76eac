/*
 * Replaces the combined daily calendar item with a run of separate calendar card data objects, one
 * per card. The loop copies items until it reaches the first almanac item of type 1120 that is an
 * Almanacitems_Type_1120, and expands that item. After that it keeps at most one more item: the
 * first later almanac item, and only when its type is 1160. Example: [A, X(1120), B, C(1160), D],
 * where B is not an almanac item, gives [A, the expanded cards, C]; B and D are dropped.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.model.almanac.card.GeneralAlmanacInfoData;
import com.ralrazo.model.almanac.card.GodDirectData;
import com.ralrazo.model.almanac.card.JiXiongData;
import com.ralrazo.model.almanac.card.TodayCalendarCardData;
import com.ralrazo.model.almanac.card.YiJiCardData;
import com.ralrazo.model.almanac.card.flyStar.FlyStarCardData;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayCardData;
import com.ralrazo.model.almanac.health.HealthDailyData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 将日历卡片拆分为多个单独卡片
 */
public class AlmanacCardCutAndTransform implements CardDataProcessor {
    @Override
    public ArrayList<?> process(ArrayList<?> cardList) {
        // Null or empty input is returned as the same object, not as a new list.
        if (cardList == null || cardList.size() == 0) {
            return cardList;
        }
        ArrayList<Object> list = new ArrayList<>();
        /**是否已拆分日历卡片，之后只保留紧随的飞星卡片*/
        boolean isShowAfter = false;
        for (Object o : cardList) {
            if (!isShowAfter) {
                if (o instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems) {
                    AlmanacAndFortuneResult.Response.Result.Almanacitems single = (AlmanacAndFortuneResult.Response.Result.Almanacitems) o;
                    if (single.type == 1120) {
                        // An item of type 1120 that is not an Almanacitems_Type_1120 fails this
                        // check, falls through and is copied unchanged.
                        if (single instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120) {
                            AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120 data = (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120) single;
                            // The output order is fixed: today's calendar, then the health card if
                            // present, then yi-ji, ji-xiong, god-direct, general info, fly star,
                            // and history today if present.
                            list.add(new TodayCalendarCardData());
                            HealthDailyData healthDailyData = toHealthDailyData(data);
                            if (healthDailyData != null) {
                                list.add(healthDailyData);
                            }
                            //将 AlmanacItems_type_1120 拆成基本单卡片，下面写入
                            list.add(new YiJiCardData());
                            list.add(new JiXiongData());
                            list.add(new GodDirectData());
                            list.add(new GeneralAlmanacInfoData());
                            list.add(new FlyStarCardData());
                            // History today is added only when the source has a historyToday
                            // section, and only its fetchUrl is passed on.
                            AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120.HistoryToday historyToday = data.historyToday;
                            if (historyToday != null) {
                                list.add(new HistoryTodayCardData(historyToday.fetchUrl));
                            }
                            // From here on the copying branch is skipped, so items after the
                            // calendar item are no longer copied.
                            isShowAfter = true;
                            continue;
                        }
                    }
                }
                // Reached for every item before the expansion that was not expanded, including a
                // type-1120 item of another class.
                list.add(o);
            }
            // After the expansion, items that are not almanac items are skipped without ending the
            // loop. The first almanac item ends it and is kept only if its type is 1160, so both a
            // FlyStarCardData and a 1160 item can appear in the output.
            if (isShowAfter && o instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems) {
                AlmanacAndFortuneResult.Response.Result.Almanacitems info = (AlmanacAndFortuneResult.Response.Result.Almanacitems) o;
                if (info.type == 1160) {
                    list.add(info);
                }
                break;
            }
        }
        return list;
    }

    /**
     * Returns null when the calendar item has no dailyHealth, and the caller then leaves the
     * health card out; otherwise it passes on the fetchUrl and cardStyle.
     */
    public final HealthDailyData toHealthDailyData(AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120 data) {
        AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120.DailyHealth dailyHealth = data.dailyHealth;
        HealthDailyData healthDailyData = null;
        if (dailyHealth != null) {
            healthDailyData = new HealthDailyData(dailyHealth.fetchUrl, dailyHealth.cardStyle);
        }
        return healthDailyData;
    }
}
