/*
 * Fetches food match info: the constructor fixes the endpoint and a FoodMatchInfoResult,
 * loadResponse parses the reply into its response, and the typed overloads pass calls through to
 * BaseRequest.
 */
package com.dalneno.health.request.FoodMatchInfoRequest;

import com.dalneno.health.request.BaseRequest;
import com.dalneno.health.request.OnResponseListener;
import com.dalneno.health.request.RequestResult;

public class FoodMatchInfoRequest extends BaseRequest {
    public static final String URL = "https://api.example/api/wellness/food/match";

    public FoodMatchInfoRequest() {
        url = URL;
        result = new FoodMatchInfoResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        // result holds the FoodMatchInfoResult made in the constructor, so this cast holds as long
        // as result is not reassigned.
        FoodMatchInfoResult self = ((FoodMatchInfoResult)result);
        self.response = (FoodMatchInfoResult.Response) fromJson(data, FoodMatchInfoResult.Response.class);
    }

    public FoodMatchInfoResult request(FoodMatchInfoRequestParams requestParams) {
        return (FoodMatchInfoResult) super.request(requestParams);
    }

    public boolean requestBackground(FoodMatchInfoRequestParams requestParams, FoodMatchInfoOnResponseListener onResponseListener) {
        // A failed checkParams returns false before any background work starts, so the listener
        // gets no callback at all.
        if(!requestParams.checkParams())
            return false;

        return super.requestBackground(requestParams, onResponseListener);
    }
    public static abstract class FoodMatchInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean result, Result requestResult) {
            // true goes to onRequestSuccess and false to onRequestFail, both with the same result
            // cast to FoodMatchInfoResult.
            if (result) {
                onRequestSuccess((FoodMatchInfoResult)requestResult);
            } else {
                onRequestFail((FoodMatchInfoResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(FoodMatchInfoResult requestResult);

        public abstract void onRequestFail(FoodMatchInfoResult requestResult);
    }
}
