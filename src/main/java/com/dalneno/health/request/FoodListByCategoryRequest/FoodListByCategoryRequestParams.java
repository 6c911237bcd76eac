/*
 * Lists "cateId" in needParamsList, and setCateId stores the given string unchanged in
 * requestParamsMap, returning this so calls chain.
 */
package com.dalneno.health.request.FoodListByCategoryRequest;

import com.dalneno.health.request.RequestParams;

public class FoodListByCategoryRequestParams extends RequestParams {
    public FoodListByCategoryRequestParams() {
        needParamsList.add("cateId");
    }

    public FoodListByCategoryRequestParams setCateId(String cateId) {
        requestParamsMap.put("cateId", cateId);
        return this;
    }
}
