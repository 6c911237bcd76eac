/*
 * Fetches the sign-in configuration as a typed call. The constructor fixes the endpoint and a
 * fresh SigninConfigResult, and loadResponse fills it from the reply text. request and
 * requestBackground accept only SigninConfigRequestParams. The background path runs checkParams
 * first, then reports through the nested listener, which casts the result and picks a success or
 * failure callback.
 */
package com.ralrazo.request.SigninConfigRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SigninConfigRequest extends BaseRequest {

    public static final  String URL = "https://weatherapi.example/api/signin/config";

    /**
     * Sets the inherited state the base call works from; result is the object later filled by
     * loadResponse and returned by request.
     */
    public SigninConfigRequest() {
        url       = URL;
        result    = new SigninConfigResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        SigninConfigResult r = (SigninConfigResult) result;
        r.response = fromJson(data, SigninConfigResult.Response.class);
    }

    public SigninConfigResult request(SigninConfigRequestParams requestParams) {
        return (SigninConfigResult) super.request(requestParams);
    }

    public boolean requestBackground(SigninConfigRequestParams requestParams, SigninConfigOnResponseListener onResponseListener) {
        // A failed checkParams returns false before the base call, so the listener is not used.
        if ( !requestParams.checkParams() ) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class SigninConfigOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if ( success ) {
                onRequestSuccess((SigninConfigResult) result);
            } else {
                onRequestFail((SigninConfigResult) result);
            }
        }
        public abstract void onRequestSuccess(SigninConfigResult result);
        public abstract void onRequestFail(SigninConfigResult result);
    }
}
