/*
 * Lists "id" in needParamsList, and setId puts the value into requestParamsMap as a decimal string
 * (42 becomes "42"), returning this so calls chain.
 */
package com.dalneno.health.request.FoodDetailInfoRequest;

import com.dalneno.health.request.RequestParams;

public class FoodDetailInfoRequestParams extends RequestParams {
    public FoodDetailInfoRequestParams() {
        needParamsList.add("id");
    }

    public FoodDetailInfoRequestParams setId(long id) {
        requestParamsMap.put("id", String.valueOf(id));
        return this;
    }
}
