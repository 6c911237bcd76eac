/*
 * Sends a POST to a fixed URL and parses the body into AppLoadResult.response in a single fromJson
 * call. AppLoadRequestParams supplies a JSON body. request, requestBackground and the listener
 * wrap the base class with typed casts.
 */
package com.ralrazo.request.AppLoadRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AppLoadRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.calendar.example/api/?act=104";

    public AppLoadRequest() {
        url = URL;
        result = new AppLoadResult();
        // 1 = POST
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        AppLoadResult typeResult = (AppLoadResult) this.result;
        // Each load assigns a freshly parsed Response; nothing is merged with the previous one.
        typeResult.response = fromJson(response, AppLoadResult.Response.class);
    }

    public AppLoadResult request(AppLoadRequestParams appLoadRequestParams) {
        return (AppLoadResult) super.request(appLoadRequestParams);
    }

    public boolean requestBackground(AppLoadRequestParams appLoadRequestParams, AppLoadOnResponseListener onResponseListener) {
        // checkParams runs before delegation; a false result means no request is started and the
        // listener is not called.
        if (!appLoadRequestParams.checkParams()) {
            return false;
        }

        return super.requestBackground(appLoadRequestParams, onResponseListener);
    }

    /**
     * onComplete picks onRequestSuccess or onRequestFail from the flag and passes the result cast
     * to AppLoadResult.
     */
    public abstract static class AppLoadOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((AppLoadResult) result);
            } else {
                onRequestFail((AppLoadResult) result);
            }
        }

        public abstract void onRequestSuccess(AppLoadResult result);

        public abstract void onRequestFail(AppLoadResult result);
    }
}
