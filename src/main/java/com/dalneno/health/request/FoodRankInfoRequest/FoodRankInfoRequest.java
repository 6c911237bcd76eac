/*
 * Fetches a food ranking: FoodRankInfoRequestParams supplies type, filterItemId and filterCateId,
 * the constructor fixes the endpoint and a FoodRankInfoResult, and loadResponse parses the reply
 * into that result's response.
 */
package com.dalneno.health.request.FoodRankInfoRequest;

import com.dalneno.health.request.BaseRequest;
import com.dalneno.health.request.OnResponseListener;
import com.dalneno.health.request.RequestResult;

public class FoodRankInfoRequest extends BaseRequest {
    public static final String URL = "https://api.example/api/wellness/food/rank";

    public FoodRankInfoRequest() {
        url = URL;
        result = new FoodRankInfoResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        // The cast relies on the FoodRankInfoResult set in the constructor.
        FoodRankInfoResult self = ((FoodRankInfoResult)result);
        self.response = (FoodRankInfoResult.Response) fromJson(data, FoodRankInfoResult.Response.class);
    }

    public FoodRankInfoResult request(FoodRankInfoRequestParams requestParams) {
        return (FoodRankInfoResult) super.request(requestParams);
    }

    public boolean requestBackground(FoodRankInfoRequestParams requestParams, FoodRankInfoOnResponseListener onResponseListener) {
        // If checkParams rejects the params, false is returned before BaseRequest is reached and
        // the listener is never called.
        if(!requestParams.checkParams())
            return false;

        return super.requestBackground(requestParams, onResponseListener);
    }
    public static abstract class FoodRankInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean result, Result requestResult) {
            // Dispatches on the boolean to the success or failure hook, each given the result cast
            // to FoodRankInfoResult.
            if (result) {
                onRequestSuccess((FoodRankInfoResult)requestResult);
            } else {
                onRequestFail((FoodRankInfoResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(FoodRankInfoResult requestResult);

        public abstract void onRequestFail(FoodRankInfoResult requestResult);
    }
}
