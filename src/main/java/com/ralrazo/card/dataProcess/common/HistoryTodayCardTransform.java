/*
 * Swaps each Almanacitems_Type_1170 entry for a HistoryTodayCardData built from its fetchUrl and
 * marked visible. All other entries are copied into a new list in their original order.
 */
package com.ralrazo.card.dataProcess.common;

import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1170;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class HistoryTodayCardTransform implements CardDataProcessor {
    @Override
    public ArrayList<? extends Object> process(ArrayList<?> cardsData) {
        // Null or empty input comes back as the same object.
        if (cardsData == null || cardsData.isEmpty()) return cardsData;
        ArrayList<Object> result = new ArrayList<>();
        for (Object obj : cardsData) {
            if (obj instanceof Almanacitems_Type_1170) {
                BaseCalendarCardData cardData = new HistoryTodayCardData(((Almanacitems_Type_1170) obj).fetchUrl);
                cardData.setVisible(true);
                result.add(cardData);
            } else {
                result.add(obj);
            }
        }
        return result;
    }
}
