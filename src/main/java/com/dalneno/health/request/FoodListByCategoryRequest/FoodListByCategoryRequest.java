/*
 * Sends the food-list request and hands back a FoodListByCategoryResult: the constructor presets
 * the URL, result object and flags, loadResponse turns the reply JSON into that result's response,
 * and the typed request and requestBackground overloads delegate to BaseRequest.
 */
package com.dalneno.health.request.FoodListByCategoryRequest;

import com.dalneno.health.request.BaseRequest;
import com.dalneno.health.request.OnResponseListener;
import com.dalneno.health.request.RequestResult;

public class FoodListByCategoryRequest extends BaseRequest {
    public static final String URL = "https://api.example/api/wellness/food";

    public FoodListByCategoryRequest() {
        url = URL;
        result = new FoodListByCategoryResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        // The cast holds because the constructor put a FoodListByCategoryResult in result; each
        // call replaces the previous response.
        FoodListByCategoryResult self = ((FoodListByCategoryResult)result);
        self.response = (FoodListByCategoryResult.Response) fromJson(data, FoodListByCategoryResult.Response.class);
    }

    public FoodListByCategoryResult request(FoodListByCategoryRequestParams requestParams) {
        return (FoodListByCategoryResult) super.request(requestParams);
    }

    public boolean requestBackground(FoodListByCategoryRequestParams requestParams, FoodListByCategoryOnResponseListener onResponseListener) {
        // Invalid params stop here: false comes back, nothing reaches the base class and the
        // listener is never called.
        if(!requestParams.checkParams())
            return false;

        return super.requestBackground(requestParams, onResponseListener);
    }
    public static abstract class FoodListByCategoryOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean result, Result requestResult) {
            // Splits the base callback by its flag and casts to FoodListByCategoryResult, so a
            // result of any other type throws ClassCastException.
            if (result) {
                onRequestSuccess((FoodListByCategoryResult)requestResult);
            } else {
                onRequestFail((FoodListByCategoryResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(FoodListByCategoryResult requestResult);

        public abstract void onRequestFail(FoodListByCategoryResult requestResult);
    }
}
