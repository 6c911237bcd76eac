/*
 * Wraps the sign-in call. The constructor sets the inherited url, result, request method code and
 * urlHasInit fields, and loadResponse parses the reply JSON into the result's response. request
 * only narrows the base return type, while requestBackground runs checkParams before handing the
 * params and listener to the base.
 */
package com.ralrazo.request.SigninUserRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SigninUserRequest extends BaseRequest {

    /**
     * Holds two %s placeholders, userId then username, which nothing in this class fills in.
     */
    public static final String URL = "https://api.example/api/signin/user?userId=%s&username=%s";

    public SigninUserRequest() {
        url = URL;
        result = new SigninUserResult();
        requestMethod = 0;
        urlHasInit = true;
    }


    @Override
    public void loadResponse(String jsonString) {
        ((SigninUserResult) result).response = fromJson(jsonString, SigninUserResult.Response.class);
    }


    public SigninUserResult request(SigninUserRequestParams requestParams) {
        return (SigninUserResult) super.request(requestParams);
    }

    /**
     * 异步请求
     */
    public boolean requestBackground(SigninUserRequestParams requestParams, SigninUserOnResponseListener listener) {
        // When the checks fail this returns false before the base is reached, so the listener
        // never gets an onComplete call.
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
    public static abstract class SigninUserOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((SigninUserResult) result);
            } else {
                onRequestFail((SigninUserResult) result);
            }
        }

        public abstract void onRequestSuccess(SigninUserResult result);

        public abstract void onRequestFail(SigninUserResult result);
    }

}
