/*
 * Gives each Items_Type_300 card a temperature range made from the temp of every entry in its
 * items list, writing height and low on the card in place and returning the same list.
 */
package com.ralrazo.card.dataProcess.common;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_300;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.util.ListUtil;

import java.util.ArrayList;

public class Type300Processor implements CardDataProcessor {
    @Override
    public ArrayList<? extends Object> process(ArrayList<?> arrayList) {
        if (ListUtil.isEmpty(arrayList)) return arrayList;

        for (Object obj : arrayList) {
            if (obj instanceof Items_Type_300) {
                fillTempRange((Items_Type_300) obj);
            }
        }
        return arrayList;
    }

    public final void fillTempRange(Items_Type_300 items300) {
        if (items300 == null) {
            return;
        }
        if (items300.items == null || items300.items.isEmpty()) {
            return;
        }
        // The start values are the int extremes, so the first item sets both the max and the min.
        int maxTemp = Integer.MIN_VALUE;
        int minTemp = Integer.MAX_VALUE;

        for (int i = 0; i < items300.items.size(); i++) {
            int temp = items300.items.get(i).temp;
            maxTemp = Math.max(maxTemp, temp);
            minTemp = Math.min(minTemp, temp);
        }

        // When every item has the same temp the low drops by one, so the two bounds never
        // coincide; for example, all items at 20 give height 20 and low 19.
        if (maxTemp == minTemp) {
            minTemp--;
        }

        // A missing Temp object is created before writing; a card with null or empty items returns
        // earlier and keeps its old temp.
        if (items300.temp == null) {
            items300.temp = new Items_Type_300.Temp();
        }
        items300.temp.height = maxTemp;
        items300.temp.low = minTemp;
    }
}
