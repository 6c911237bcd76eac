/*
 * Fetches the details of one post by id with method code 0 from the status address, which
 * PostDeleteRequest targets with code 3. The constructor fixes the address, the code and an empty
 * PostInformationResult. Callers run request inline or requestBackground with a
 * PostInformationOnResponseListener, and loadResponse parses the JSON reply, including the
 * embedded comments, into that result.
 */
package com.ralrazo.request.PostInformationRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PostInformationRequest extends BaseRequest{
    public static final  String URL = "https://api.weather-service.example/api/scene/status";

    public PostInformationRequest(){

        url = URL;
        result = new PostInformationResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    /**
     * Each call overwrites the previous response, so one request object keeps only the latest
     * reply.
     */
    @Override
    public void loadResponse(String response) {
        ((PostInformationResult)result).response = fromJson(response, PostInformationResult.Response.class);
    }

    public PostInformationResult request(PostInformationRequestParams PostInformationRequestParams) {
        return (PostInformationResult) super.request(PostInformationRequestParams);

    }

    public boolean requestBackground(PostInformationRequestParams PostInformationRequestParams, PostInformationOnResponseListener onResponseListener) {

        // Without valid params, this returns false and sends nothing.
        if (!PostInformationRequestParams.checkParams()) {
            return false;
        }

        return super.requestBackground(PostInformationRequestParams, onResponseListener);
    }

    public static abstract class PostInformationOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean succ, Result result) {
            if (succ)
                onRequestSuccess((PostInformationResult) result);
            else
                onRequestFail((PostInformationResult) result);
        }
        public abstract void onRequestFail(PostInformationResult result);
        public abstract void onRequestSuccess(PostInformationResult result);
    }
}
