/*
 * Builds the query parameters for the forty-days card request and marks situs and fields as
 * required. Both setters store their value under the matching key and return this for chaining.
 */
package com.ralrazo.request.FortyDaysWeatherCardRequest;

import com.ralrazo.request.RequestParams;

public class FortyDaysWeatherCardRequestParams extends RequestParams {
    public FortyDaysWeatherCardRequestParams() {
        needParamsList.add("situs");
        needParamsList.add("fields");
    }

    public FortyDaysWeatherCardRequestParams setFields(String fields) {
        requestParamsMap.put("fields", fields);
        return this;
    }

    public FortyDaysWeatherCardRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
