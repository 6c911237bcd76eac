/*
 * Stamps the city code and name onto every Items card in the list, or removes those cards when the
 * city name is empty. The constructor reads city 0 from CityManager and falls back to empty
 * strings, so with no city all Items cards are dropped. setCityInfo can replace both values before
 * process runs.
 */
package com.ralrazo.card.dataProcess.common;

import android.text.TextUtils;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.util.ListUtil;

import java.util.ArrayList;
import java.util.ListIterator;

public class WeatherCardDataProcessor implements CardDataProcessor {
    public String cityName;
    public String cityCode;

    public WeatherCardDataProcessor() {
        NewCityInfo cityInfo = CityManager.getInstance().getCity(0);
        if (cityInfo == null) {
            cityName = "";
            cityCode = "";
        } else {
            cityName = cityInfo.getName();
            cityCode = cityInfo.getCode();
        }
    }

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> cards) {
        if (ListUtil.isEmpty(cards)) return cards;
        // The ListIterator allows removal during the walk; the input list itself is modified and
        // then returned.
        ListIterator<?> iterator = cards.listIterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof Items) {
                if (TextUtils.isEmpty(cityName)) {
                    iterator.remove();
                } else {
                    Items items = (Items) next;
                    items.cityCode = cityCode;
                    items.cityName = cityName;
                }
            }
        }
        return cards;
    }

    /**
     * The parameters come in the order code, then name.
     */
    public void setCityInfo(String cityCode, String cityName) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }
}
