/*
 * Wraps the air-detail endpoint call with method code 0, a fixed URL and an AqiDetailInfoResult
 * created up front. loadResponse parses the reply JSON into the nested Response. The typed request
 * and requestBackground methods forward to the base class.
 */
package com.ralrazo.request.AqiDetailInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AqiDetailInfoRequest extends BaseRequest {
    public final static String URL = "https://weatherapi.provider.example/api/weather/air";

    public AqiDetailInfoRequest() {
        url = URL;
        result = new AqiDetailInfoResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String json) {
        ((AqiDetailInfoResult) result).response = fromJson(json, AqiDetailInfoResult.Response.class);
    }

    public AqiDetailInfoResult request(AqiDetailInfoRequestParams params) {
        return (AqiDetailInfoResult) super.request(params);
    }

    public boolean requestBackground(AqiDetailInfoRequestParams params, AqiDetailInfoOnResponseListener requestBackgroundListener) {
        // A failed checkParams, for example an unset situs, returns false before the base class or
        // the listener is involved.
        if (!params.checkParams())
            return false;
        return super.requestBackground(params, requestBackgroundListener);
    }

    /**
     * Each completion goes to exactly one abstract method, chosen by isSuccess, with the result
     * cast to AqiDetailInfoResult.
     */
    public static abstract class AqiDetailInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((AqiDetailInfoResult) result);
            } else {
                onRequestFail((AqiDetailInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(AqiDetailInfoResult result);

        public abstract void onRequestFail(AqiDetailInfoResult result);

    }
}
