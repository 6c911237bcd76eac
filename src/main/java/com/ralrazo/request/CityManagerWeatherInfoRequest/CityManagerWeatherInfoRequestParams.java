/*
 * Requires situs: the constructor registers it in needParamsList, and setSitus writes
 * requestParamsMap under that same key, so the two must stay in step.
 */
package com.ralrazo.request.CityManagerWeatherInfoRequest;

import com.ralrazo.request.RequestParams;

public class CityManagerWeatherInfoRequestParams extends RequestParams {

    public CityManagerWeatherInfoRequestParams() {
        needParamsList.add("situs");
    }

    public CityManagerWeatherInfoRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
