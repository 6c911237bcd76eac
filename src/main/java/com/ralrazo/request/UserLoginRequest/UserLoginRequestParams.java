/*
 * Builds the JSON login body: postByJson is set, and getPostParams returns jsonPostParams, whose
 * userId and SessionId the caller fills before sending.
 */
package com.ralrazo.request.UserLoginRequest;

import com.ralrazo.request.RequestParams;

public class UserLoginRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public UserLoginRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }


    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public long userId;
        public String SessionId;
    }
}
