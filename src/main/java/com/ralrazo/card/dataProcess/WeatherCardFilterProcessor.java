/*
 * Removes, in place, weather page items whose type is in sIgnoreTypes; objects that are not
 * weather page Items are always kept. With the table holding only 130, [Items(111), Items(130),
 * Items(200)] becomes [Items(111), Items(200)].
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Description: 过滤某些天气卡片
 */
public class WeatherCardFilterProcessor implements CardDataProcessor {

    public final int[] sIgnoreTypes = new int[]{
            130
    };

    @Override
    public ArrayList<?> process(ArrayList<?> cards) {
        if (cards == null || cards.isEmpty()) {
            return cards;
        }
        // Removing through the iterator keeps the walk valid while the list shrinks.
        ListIterator<?> it = cards.listIterator();
        while (it.hasNext()) {
            Object object = it.next();
            if (object instanceof CityWeatherPageResult.Response.Result.Items) {
                CityWeatherPageResult.Response.Result.Items data = (CityWeatherPageResult.Response.Result.Items) object;
                if (isIgnoreType(data.type)) {
                    it.remove();
                }
            }
        }
        return cards;
    }

    /**
     * A linear scan of the table, which returns true on the first equal entry.
     */
    public final boolean isIgnoreType(int type) {
        for (int t : sIgnoreTypes) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

}
