/*
 * Fetches food and fruit recommendations from a fixed endpoint. The constructor presets the URL
 * and a fresh FoodRecommendResult, and loadResponse parses the response text into that result. The
 * typed request and requestBackground methods forward to BaseRequest and cast its result back. The
 * nested listener turns the base onComplete callback into separate success and failure calls on
 * the same typed result.
 */
package com.ralrazo.request.FoodRecommendRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FoodRecommendRequest extends BaseRequest {
    public static final String URL = "https://api.weather.example/api/wellness/food/recommend";

    public FoodRecommendRequest() {
        url = URL;
        result = new FoodRecommendResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    public static abstract class FoodRecommendOnResponseListener extends OnResponseListener {

        /**
         * Both branches cast the result, so a result of any other type ends in ClassCastException.
         */
        @Override
        public  <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((FoodRecommendResult) result);
            } else {
                onRequestFail((FoodRecommendResult) result);
            }
        }

        public abstract void onRequestSuccess(FoodRecommendResult result);
        public abstract void onRequestFail(FoodRecommendResult result);
    }

    @Override
    public void loadResponse(String resultStr) {
        ((FoodRecommendResult) result).response = fromJson(resultStr, FoodRecommendResult.Response.class);
    }

    public FoodRecommendResult request(FoodRecommendRequestParams params) {
        return (FoodRecommendResult) super.request(params);
    }

    public boolean requestBackground(FoodRecommendRequestParams params, FoodRecommendOnResponseListener listener) {
        // Rejected params return false before the base class sees them, and a null params throws
        // NullPointerException here.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }
}
