/*
 * Builds the query for a city weather request: situs is required through needParamsList, while
 * marsLat and marsLng are optional extras placed in the same requestParamsMap, each setter
 * returning this for chaining.
 */
package com.ralrazo.request.CityWeatherInfoRequest;

import com.ralrazo.request.RequestParams;

public class CityWeatherInfoRequestParams extends RequestParams {

    public CityWeatherInfoRequestParams() {
        needParamsList.add("situs");
    }

    public CityWeatherInfoRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }

    /**
     * 定位城市附带火星坐标
     */
    public CityWeatherInfoRequestParams setMarsLat(String marsLat) {
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }

    public CityWeatherInfoRequestParams setMarsLng(String marsLng) {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }
}
