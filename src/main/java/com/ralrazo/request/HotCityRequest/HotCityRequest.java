/*
 * Sets up a BaseRequest for the hot-city endpoint and parses its JSON body into the response field
 * of a HotCityResult that the constructor makes once. The typed request and requestBackground
 * narrow the inherited calls, and requestBackground returns false before calling super when
 * checkParams fails.
 */
package com.ralrazo.request.HotCityRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class HotCityRequest extends BaseRequest {

    public static final String URL = "https://weatherapi.calendar.example/api/situs/hotCities";

    public HotCityRequest() {
        url = URL;
        result = new HotCityResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String responseStr) {
        ((HotCityResult) result).response = fromJson(responseStr, HotCityResult.Response.class);
    }

    public HotCityResult request(HotCityRequestParams params) {
        return (HotCityResult) super.request(params);
    }

    public boolean requestBackground(HotCityRequestParams params, HotCityOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * Routes onComplete by its success flag to one of two abstract callbacks, both receiving the
     * same result cast to HotCityResult, so subclasses must implement both.
     */
    public static abstract class HotCityOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((HotCityResult) result);
            } else {
                onRequestFail((HotCityResult) result);
            }
        }

        public abstract void onRequestSuccess(HotCityResult result);

        public abstract void onRequestFail(HotCityResult result);
    }
}
