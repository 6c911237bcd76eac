/*
 * Holds the single required situs parameter for the ranking request; setSitus stores it and
 * returns this so calls can be chained.
 */
package com.ralrazo.request.CityWeatherRankRequest;

import com.ralrazo.request.RequestParams;

public class CityWeatherRankRequestParams extends RequestParams {
    
    public CityWeatherRankRequestParams() {
        needParamsList.add("situs");
    }

    public CityWeatherRankRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
