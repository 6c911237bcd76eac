/*
 * Filters a card list, dropping each Items_Type_800 entry whose hideWhenHistoryNoExist flag is set
 * while XmlyPlayHistoryHelper.getCurrentItem() returns null, and copies every other entry into a
 * new list in its original order.
 */
package com.ralrazo.card.dataProcess.common;

import com.ralrazo.UI.audio.helper.XmlyPlayHistoryHelper;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_800;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class AudioRecommendCardProcessor implements CardDataProcessor {
    @Override
    public ArrayList<? extends Object> process(ArrayList<?> arrayList) {
        // Null or empty input is returned as the same object, not as a new list.
        if (arrayList == null || arrayList.isEmpty()) return arrayList;

        ArrayList<Object> result = new ArrayList<>();
        for (Object data : arrayList) {
            if (data instanceof Items_Type_800) {
                Items_Type_800 itemsType = (Items_Type_800) data;
                // A card is skipped only when both conditions hold, so with the flag false it
                // stays even when there is no play history.
                if (itemsType.hideWhenHistoryNoExist && XmlyPlayHistoryHelper.getCurrentItem() == null) {
                    continue;
                }
                result.add(data);
            } else {
                result.add(data);
            }

        }
        return result;
    }
}
