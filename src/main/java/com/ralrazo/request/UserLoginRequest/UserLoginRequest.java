/*
 * Wraps the user login call. The constructor sets the inherited url, result, request method code
 * and urlHasInit, and loadResponse parses the reply into UserLoginResult, whose nested Result type
 * the renewal call reuses. request narrows the base return type. requestBackground checks params
 * carrying userId and SessionId before handing them and the listener to the base.
 */
package com.ralrazo.request.UserLoginRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserLoginRequest extends BaseRequest {

    public static final String URL = "https://api.example/api/user/login";

    public UserLoginRequest() {
        url = URL;
        result = new UserLoginResult();
        requestMethod = 1;
        urlHasInit = true;
    }


    @Override
    public void loadResponse(String jsonString) {
        ((UserLoginResult) result).response = fromJson(jsonString, UserLoginResult.Response.class);
    }


    public UserLoginResult request(UserLoginRequestParams requestParams) {
        return (UserLoginResult) super.request(requestParams);
    }

    /**
     * 异步请求
     */
    public boolean requestBackground(UserLoginRequestParams requestParams, UserLoginOnResponseListener listener) {
        // False here means checkParams refused the params and no request was started.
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
    public static abstract class UserLoginOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            // Only the success flag picks the hook; both hooks receive the same UserLoginResult
            // after the cast.
            if (success) {
                onRequestSuccess((UserLoginResult) result);
            } else {
                onRequestFail((UserLoginResult) result);
            }
        }

        public abstract void onRequestSuccess(UserLoginResult result);

        public abstract void onRequestFail(UserLoginResult result);
    }

}
