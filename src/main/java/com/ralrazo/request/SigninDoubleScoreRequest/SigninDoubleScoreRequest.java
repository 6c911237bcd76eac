/*
 * Sends the double-score sign-in request as a typed call with requestMethod 1. The constructor
 * fixes the endpoint and a fresh SigninDoubleScoreResult, and loadResponse fills it from the reply
 * text. request and requestBackground accept only SigninDoubleScoreRequestParams. The background
 * path checks the parameters first, then answers through the nested listener, which casts the
 * result and chooses between two callbacks.
 */
package com.ralrazo.request.SigninDoubleScoreRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SigninDoubleScoreRequest extends BaseRequest {

    /**
     * Has two %s placeholders, after userId= and username=; this class never formats them.
     */
    public static final  String URL = "https://weatherapi.example/api/signin/doubleScore?userId=%s&username=%s";

    public SigninDoubleScoreRequest() {
        // Stores the template unformatted while urlHasInit is set to true, and result is the
        // object loadResponse later fills.
        url       = URL;
        result    = new SigninDoubleScoreResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        SigninDoubleScoreResult r = (SigninDoubleScoreResult) result;
        r.response = fromJson(data, SigninDoubleScoreResult.Response.class);
    }

    public SigninDoubleScoreResult request(SigninDoubleScoreRequestParams requestParams) {
        return (SigninDoubleScoreResult) super.request(requestParams);
    }

    public boolean requestBackground(SigninDoubleScoreRequestParams requestParams, SigninDoubleScoreOnResponseListener onResponseListener) {
        // If checkParams fails, the method returns false and the listener is never passed to the
        // base.
        if ( !requestParams.checkParams() ) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class SigninDoubleScoreOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if ( success ) {
                onRequestSuccess((SigninDoubleScoreResult) result);
            } else {
                onRequestFail((SigninDoubleScoreResult) result);
            }
        }
        public abstract void onRequestSuccess(SigninDoubleScoreResult result);
        public abstract void onRequestFail(SigninDoubleScoreResult result);
    }
}
