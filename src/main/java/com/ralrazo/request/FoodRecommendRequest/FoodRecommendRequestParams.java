/*
 * Builds the query parameters for the food recommendation request, listing date as required, and
 * setDate returns this for chaining.
 */
package com.ralrazo.request.FoodRecommendRequest;

import com.ralrazo.request.RequestParams;

public class FoodRecommendRequestParams extends RequestParams {
    public FoodRecommendRequestParams() {
        needParamsList.add("date");
    }

    public FoodRecommendRequestParams setDate(String date) {
        requestParamsMap.put("date", date);
        return this;
    }
}
