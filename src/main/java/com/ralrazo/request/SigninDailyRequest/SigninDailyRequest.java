/*
 * Sends the daily sign-in as a typed call with requestMethod 1. The constructor fixes the endpoint
 * and a fresh SigninDailyResult, and loadResponse fills it from the reply text. request and
 * requestBackground accept only SigninDailyRequestParams. The background path checks the
 * parameters first, then reports through the nested listener, which casts the result and picks a
 * success or failure callback.
 */
package com.ralrazo.request.SigninDailyRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SigninDailyRequest extends BaseRequest {

    /**
     * Holds two %s placeholders, after userId= and username=; nothing in this class fills them.
     */
    public static final  String URL = "https://weatherapi.example/api/signin/daily?userId=%s&username=%s";

    public SigninDailyRequest() {
        // Stores the template as it stands, with urlHasInit set to true.
        url       = URL;
        result    = new SigninDailyResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        SigninDailyResult r = (SigninDailyResult) result;
        r.response = fromJson(data, SigninDailyResult.Response.class);
    }

    public SigninDailyResult request(SigninDailyRequestParams requestParams) {
        return (SigninDailyResult) super.request(requestParams);
    }

    public boolean requestBackground(SigninDailyRequestParams requestParams, SigninDailyOnResponseListener onResponseListener) {
        // A false checkParams returns false here, before the listener reaches the base.
        if ( !requestParams.checkParams() ) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class SigninDailyOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if ( success ) {
                onRequestSuccess((SigninDailyResult) result);
            } else {
                onRequestFail((SigninDailyResult) result);
            }
        }
        public abstract void onRequestSuccess(SigninDailyResult result);
        public abstract void onRequestFail(SigninDailyResult result);
    }
}
