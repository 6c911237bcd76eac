/*
 * Lists "id" in needParamsList for the nutrition request, and setId writes the value into
 * requestParamsMap as a decimal string, returning this for chaining.
 */
package com.dalneno.health.request.FoodNutritionInfoRequest;

import com.dalneno.health.request.RequestParams;

public class FoodNutritionInfoRequestParams extends RequestParams {
    public FoodNutritionInfoRequestParams() {
        needParamsList.add("id");
    }

    public FoodNutritionInfoRequestParams setId(long id) {
        requestParamsMap.put("id", String.valueOf(id));
        return this;
    }
}
