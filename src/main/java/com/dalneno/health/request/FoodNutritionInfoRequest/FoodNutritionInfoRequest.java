/*
 * Requests nutrition data for food: construction sets the endpoint and an empty
 * FoodNutritionInfoResult, loadResponse fills its response from the reply JSON, and request or
 * requestBackground run the base logic with typed params and listener.
 */
package com.dalneno.health.request.FoodNutritionInfoRequest;

import com.dalneno.health.request.BaseRequest;
import com.dalneno.health.request.OnResponseListener;
import com.dalneno.health.request.RequestResult;

public class FoodNutritionInfoRequest extends BaseRequest {
    public static final String URL = "https://api.example/api/wellness/food/nutrition";

    public FoodNutritionInfoRequest() {
        url = URL;
        result = new FoodNutritionInfoResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        // Works only because the constructor stored a FoodNutritionInfoResult in result; a new
        // Response object overwrites the old one on each parse.
        FoodNutritionInfoResult self = ((FoodNutritionInfoResult)result);
        self.response = (FoodNutritionInfoResult.Response) fromJson(data, FoodNutritionInfoResult.Response.class);
    }

    public FoodNutritionInfoResult request(FoodNutritionInfoRequestParams requestParams) {
        return (FoodNutritionInfoResult) super.request(requestParams);
    }

    public boolean requestBackground(FoodNutritionInfoRequestParams requestParams, FoodNutritionInfoOnResponseListener onResponseListener) {
        // Params are checked before the base call; if they fail, false is returned and
        // onResponseListener is dropped without being called.
        if(!requestParams.checkParams())
            return false;

        return super.requestBackground(requestParams, onResponseListener);
    }
    public static abstract class FoodNutritionInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean result, Result requestResult) {
            // Maps the shared onComplete flag to the two typed hooks so subclasses never cast; a
            // mismatched result type throws ClassCastException.
            if (result) {
                onRequestSuccess((FoodNutritionInfoResult)requestResult);
            } else {
                onRequestFail((FoodNutritionInfoResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(FoodNutritionInfoResult requestResult);

        public abstract void onRequestFail(FoodNutritionInfoResult requestResult);
    }
}
