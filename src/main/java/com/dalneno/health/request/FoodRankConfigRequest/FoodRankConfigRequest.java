/*
 * Loads the food rank configuration: the constructor binds the endpoint and a
 * FoodRankConfigResult, loadResponse stores the parsed reply in its response, and the two request
 * overloads only narrow BaseRequest's to typed arguments.
 */
package com.dalneno.health.request.FoodRankConfigRequest;

import com.dalneno.health.request.BaseRequest;
import com.dalneno.health.request.OnResponseListener;
import com.dalneno.health.request.RequestResult;

public class FoodRankConfigRequest extends BaseRequest {
    public static final String URL = "https://api.example/api/wellness/food/rank/config";

    public FoodRankConfigRequest() {
        url = URL;
        result = new FoodRankConfigResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        // The constructor's FoodRankConfigResult is what makes this cast hold; every call replaces
        // the previous response.
        FoodRankConfigResult self = ((FoodRankConfigResult)result);
        self.response = (FoodRankConfigResult.Response) fromJson(data, FoodRankConfigResult.Response.class);
    }

    public FoodRankConfigResult request(FoodRankConfigRequestParams requestParams) {
        return (FoodRankConfigResult) super.request(requestParams);
    }

    public boolean requestBackground(FoodRankConfigRequestParams requestParams, FoodRankConfigOnResponseListener onResponseListener) {
        // Returns false without reaching BaseRequest when checkParams rejects the params, so no
        // callback follows.
        if(!requestParams.checkParams())
            return false;

        return super.requestBackground(requestParams, onResponseListener);
    }
    public static abstract class FoodRankConfigOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean result, Result requestResult) {
            // Turns the boolean outcome into onRequestSuccess or onRequestFail, each receiving the
            // result cast to FoodRankConfigResult.
            if (result) {
                onRequestSuccess((FoodRankConfigResult)requestResult);
            } else {
                onRequestFail((FoodRankConfigResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(FoodRankConfigResult requestResult);

        public abstract void onRequestFail(FoodRankConfigResult requestResult);
    }
}
