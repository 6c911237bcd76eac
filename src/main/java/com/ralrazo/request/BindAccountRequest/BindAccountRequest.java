/*
 * Wraps the account-binding call with method code 1 and a BindAccountResult created in the
 * constructor. loadResponse parses the reply into that result's Response. The typed request and
 * requestBackground methods forward to the base class after narrowing their types. The nested
 * listener splits completion into typed success and failure methods.
 */
package com.ralrazo.request.BindAccountRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

//绑定账号
public class BindAccountRequest extends BaseRequest {
    /**
     * The URL holds a %s placeholder that this class never fills; url is set to it verbatim, so
     * any substitution happens outside this class.
     */
    public final static String URL = "https://weatherapi.provider.example/api/account/idmap/%s";

    public BindAccountRequest() {
        url = URL;
        result = new BindAccountResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String json) {
        ((BindAccountResult) result).response = fromJson(json, BindAccountResult.Response.class);
    }

    public BindAccountResult request(BindAccountRequestParams params) {
        return (BindAccountResult) super.request(params);
    }

    public boolean requestBackground(BindAccountRequestParams params, BindAccountOnResponseListener requestBackgroundListener) {
        // When checkParams fails, the method returns false at once and the listener is not used.
        if (!params.checkParams())
            return false;
        return super.requestBackground(params, requestBackgroundListener);
    }

    /**
     * The cast to BindAccountResult assumes the result passed in is the one this request created.
     */
    public static abstract class BindAccountOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((BindAccountResult) result);
            } else {
                onRequestFail((BindAccountResult) result);
            }
        }

        public abstract void onRequestSuccess(BindAccountResult result);

        public abstract void onRequestFail(BindAccountResult result);

    }
}
