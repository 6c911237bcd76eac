/*
 * Wraps the login renewal call. The constructor sets the inherited url, result, request method
 * code and urlHasInit, and loadResponse parses the reply into UserLoginRenewalResult. That result
 * reuses the login Result type, so a renewal yields the same expires, userId and tqToken fields as
 * a first login. request narrows the base return type, and requestBackground checks the params
 * before sending.
 */
package com.ralrazo.request.UserLoginRenewalRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserLoginRenewalRequest extends BaseRequest {

    public static final String URL = "https://api.example/api/user/login/renewal";

    public UserLoginRenewalRequest() {
        url = URL;
        result = new UserLoginRenewalResult();
        requestMethod = 1;
        urlHasInit = true;
    }


    @Override
    public void loadResponse(String jsonString) {
        ((UserLoginRenewalResult) result).response = fromJson(jsonString, UserLoginRenewalResult.Response.class);
    }


    public UserLoginRenewalResult request(UserLoginRenewalRequestParams requestParams) {
        return (UserLoginRenewalResult) super.request(requestParams);
    }

    /**
     * 异步请求
     */
    public boolean requestBackground(UserLoginRenewalRequestParams requestParams, UserLoginRenewalOnResponseListener listener) {
        // checkParams is not defined on the renewal params, so the check comes from their base
        // classes; false means nothing was sent and the listener is not called.
        if (!requestParams.checkParams()) {
            return false;
        } else {
            // 执行异步请求
            return super.requestBackground(requestParams, listener);
        }
    }


    /**
     * 异步请求回调监听类
     */
    public static abstract class UserLoginRenewalOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((UserLoginRenewalResult) result);
            } else {
                onRequestFail((UserLoginRenewalResult) result);
            }
        }

        public abstract void onRequestSuccess(UserLoginRenewalResult result);

        public abstract void onRequestFail(UserLoginRenewalResult result);
    }

}
