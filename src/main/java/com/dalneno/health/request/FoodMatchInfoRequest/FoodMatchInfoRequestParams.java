/*
 * Lists "id" in needParamsList for the match-info request, and setId stores the value in
 * requestParamsMap as a decimal string, returning this for chaining.
 */
package com.dalneno.health.request.FoodMatchInfoRequest;

import com.dalneno.health.request.RequestParams;

public class FoodMatchInfoRequestParams extends RequestParams {
    public FoodMatchInfoRequestParams() {
        needParamsList.add("id");
    }

    public FoodMatchInfoRequestParams setId(long id) {
        requestParamsMap.put("id", String.valueOf(id));
        return this;
    }
}
