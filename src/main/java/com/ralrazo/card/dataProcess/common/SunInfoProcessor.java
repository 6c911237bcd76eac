/*
 * Sets the isNight flag of the Items_Type_111 card from the sunrise and sunset in the
 * Items_Type_300 card of the same list. Both cards must be present. If either type occurs more
 * than once, the last one of each is used. The list is edited in place and returned as the same
 * object.
 */
package com.ralrazo.card.dataProcess.common;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_111;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_300;
import com.ralrazo.utils.SunDateUtil;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.util.ListUtil;

import java.util.ArrayList;

public class SunInfoProcessor implements CardDataProcessor {
    @Override
    public ArrayList<? extends Object> process(ArrayList<?> arrayList) {
        if (ListUtil.isEmpty(arrayList)) return arrayList;

        Items_Type_111 items111 = null;
        Items_Type_300 items300 = null;
        for (Object obj : arrayList) {
            if (obj instanceof Items_Type_111) {
                items111 = (Items_Type_111) obj;
            }
            if (obj instanceof Items_Type_300) {
                items300 = (Items_Type_300) obj;
            }
        }

        if (items111 != null && items300 != null) {
            // The flag takes the result of SunDateUtil.isWithinSunTime directly, with no negation.
            items111.isNight = isNight(items300.sun);
        }

        return arrayList;
    }

    /**
     * A null sun passes null sunrise and sunset to SunDateUtil.isWithinSunTime.
     */
    public final boolean isNight(Items_Type_300.Sun sun) {
        String sunrise = null;
        String sunset = null;
        if (sun != null) {
            sunrise = sun.sunrise;
            sunset = sun.sunset;
        }
        return SunDateUtil.isWithinSunTime(sunrise, sunset);
    }
}
