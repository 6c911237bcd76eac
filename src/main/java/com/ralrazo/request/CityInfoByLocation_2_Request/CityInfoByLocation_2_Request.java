/*
 * Wraps the second locate endpoint, which uses method code 1 with a JSON body built by
 * CityInfoByLocation_2_RequestParams. The constructor sets the URL, the empty result and
 * urlHasInit. loadResponse parses the reply JSON into CityInfoByLocation_2_Result.Response. The
 * typed request and requestBackground methods forward to the base class. The listener turns the
 * generic callback into typed success and failure calls.
 */
package com.ralrazo.request.CityInfoByLocation_2_Request;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityInfoByLocation_2_Request extends BaseRequest {
    public final static String URL = "https://weatherapi.provider.example/api/situs/locate2";

    public CityInfoByLocation_2_Request() {
        url = URL;
        result = new CityInfoByLocation_2_Result();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String json) {
        ((CityInfoByLocation_2_Result) result).response = fromJson(json, CityInfoByLocation_2_Result.Response.class);
    }

    public CityInfoByLocation_2_Result request(CityInfoByLocation_2_RequestParams params) {
        return (CityInfoByLocation_2_Result) super.request(params);
    }

    public boolean requestBackground(CityInfoByLocation_2_RequestParams params, CityInfoByLocation_2_OnResponseListener requestBackgroundListener) {
        // All four required keys must pass checkParams, otherwise the method returns false without
        // delegating.
        if (!params.checkParams())
            return false;
        return super.requestBackground(params, requestBackgroundListener);
    }

    /**
     * The cast in onComplete holds only when the base passes back this request's own result
     * object.
     */
    public static abstract class CityInfoByLocation_2_OnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((CityInfoByLocation_2_Result) result);
            } else {
                onRequestFail((CityInfoByLocation_2_Result) result);
            }
        }

        public abstract void onRequestSuccess(CityInfoByLocation_2_Result result);

        public abstract void onRequestFail(CityInfoByLocation_2_Result result);

    }
}
