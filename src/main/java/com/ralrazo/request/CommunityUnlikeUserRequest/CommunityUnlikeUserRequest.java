/*
 * Posts an unlike for one user and parses the reply. The constructor fixes the url, method 1
 * (Volley POST) and a CommunityUnlikeUserResult, and loadResponse stores the parsed json in
 * result.response. The typed overloads and the listener narrow BaseRequest's calls and callbacks
 * to that result type.
 */
package com.ralrazo.request.CommunityUnlikeUserRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CommunityUnlikeUserRequest extends BaseRequest {
    public static final String URL = "https://weather-service.example/api/scene/unlike/user";

    public CommunityUnlikeUserRequest() {
        url = URL;
        result = new CommunityUnlikeUserResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((CommunityUnlikeUserResult) result).response = fromJson(response, CommunityUnlikeUserResult.Response.class);
    }

    public CommunityUnlikeUserResult request(CommunityUnlikeUserRequestParams params) {
        return (CommunityUnlikeUserResult) super.request(params);
    }

    public boolean requestBackground(CommunityUnlikeUserRequestParams params, CommunityUnlikeUserOnResponseListener responseListener) {
        // Invalid params return false here before the base overload runs, so no onStart fires.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, responseListener);
    }

    public static abstract class CommunityUnlikeUserOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            // The casts hold because BaseRequest only ever passes this request's own result.
            if (success) {
                onRequestSuccess((CommunityUnlikeUserResult) result);
            } else {
                onRequestFail((CommunityUnlikeUserResult) result);
            }
        }

        public abstract void onRequestSuccess(CommunityUnlikeUserResult response);

        public abstract void onRequestFail(CommunityUnlikeUserResult response);
    }
}
