/*
 * Wraps the scene like-status call that UnLikeRequestParams fills with a sceneId. The constructor
 * sets the inherited url, an UnLikeResult, request method code 3 and urlHasInit, and loadResponse
 * parses the reply into reqid, code and error. request narrows the base return type, and
 * requestBackground gates the send on checkParams.
 */
package com.ralrazo.request.UnLikeRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UnLikeRequest extends BaseRequest {

    public static final String URL = "https://api.example/api/scene/status/like";

    public UnLikeRequest() {
        url = URL;
        result = new UnLikeResult();
        requestMethod = 3;
        urlHasInit = true;
    }


    @Override
    public void loadResponse(String jsonString) {
        ((UnLikeResult) result).response = fromJson(jsonString, UnLikeResult.Response.class);
    }


    public UnLikeResult request(UnLikeRequestParams requestParams) {
        return (UnLikeResult) super.request(requestParams);
    }

    /**
     * 异步请求
     */
    public boolean requestBackground(UnLikeRequestParams requestParams, UnLikeOnResponseListener listener) {
        // A false return means checkParams failed and the listener was not handed to the base.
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
    public static abstract class UnLikeOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            // The result is cast to UnLikeResult in both branches, so the base must pass back this
            // request's own result.
            if (success) {
                onRequestSuccess((UnLikeResult) result);
            } else {
                onRequestFail((UnLikeResult) result);
            }
        }

        public abstract void onRequestSuccess(UnLikeResult result);

        public abstract void onRequestFail(UnLikeResult result);
    }

}
