/*
 * Sends a request carrying a post id to the status address with method code 3, the same code that
 * PostCommentDeleteRequest uses against the comment address. The constructor fixes the address,
 * the code and an empty PostDeleteResult. Callers run request inline or requestBackground with a
 * PostDeleteOnResponseListener, and loadResponse parses the JSON reply into that result.
 */
package com.ralrazo.request.PostDeleteRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PostDeleteRequest extends BaseRequest{
    /**
     * Same address as PostInformationRequest; the two differ only in method code, 3 here and 0
     * there.
     */
    public static final  String URL = "https://api.weather-service.example/api/scene/status";

    public PostDeleteRequest(){

        url = URL;
        result = new PostDeleteResult();
        requestMethod = 3;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((PostDeleteResult)result).response = fromJson(response, PostDeleteResult.Response.class);
    }

    public PostDeleteResult request(PostDeleteRequestParams PostDeleteRequestParams) {
        return (PostDeleteResult) super.request(PostDeleteRequestParams);

    }

    public boolean requestBackground(PostDeleteRequestParams PostDeleteRequestParams, PostDeleteOnResponseListener onResponseListener) {

        // Params that fail the check return false before anything is dispatched.
        if (!PostDeleteRequestParams.checkParams()) {
            return false;
        }

        return super.requestBackground(PostDeleteRequestParams, onResponseListener);
    }

    public static abstract class PostDeleteOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean succ, Result result) {
            if (succ)
                onRequestSuccess((PostDeleteResult) result);
            else
                onRequestFail((PostDeleteResult) result);
        }
        public abstract void onRequestFail(PostDeleteResult result);
        public abstract void onRequestSuccess(PostDeleteResult result);
    }
}
