/*
 * Builds the query parameters for the forty-days weather data request with situs and fields
 * required. Each setter puts its value under the matching key and returns this for chaining.
 */
package com.ralrazo.request.FortyDaysWeatherInfoRequest;

import com.ralrazo.request.RequestParams;

public class FortyDaysWeatherInfoRequestParams extends RequestParams {
    public FortyDaysWeatherInfoRequestParams() {
        needParamsList.add("situs");
        needParamsList.add("fields");
    }

    public FortyDaysWeatherInfoRequestParams setFields(String fields) {
        requestParamsMap.put("fields", fields);
        return this;
    }

    public FortyDaysWeatherInfoRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
