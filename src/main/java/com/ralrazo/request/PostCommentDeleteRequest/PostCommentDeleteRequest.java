/*
 * Sends a request carrying one comment id to the address that PostCommentPublishRequest also uses,
 * and differs from it by method code. The constructor fixes the address, the code and an empty
 * PostCommentDeleteResult. Callers then run request inline or requestBackground with a typed
 * listener, and loadResponse parses the JSON reply into that result.
 */
package com.ralrazo.request.PostCommentDeleteRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PostCommentDeleteRequest extends BaseRequest{
    public static final  String URL = "https://api.weather-service.example/api/scene/status/comment";

    public PostCommentDeleteRequest(){

        url = URL;
        result = new PostCommentDeleteResult();
        // Method code 3, which PostDeleteRequest also sets; publishing to this URL uses 1.
        requestMethod = 3;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((PostCommentDeleteResult)result).response = fromJson(response, PostCommentDeleteResult.Response.class);
    }

    public PostCommentDeleteResult request(PostCommentDeleteRequestParams PostCommentDeleteRequestParams) {
        return (PostCommentDeleteResult) super.request(PostCommentDeleteRequestParams);

    }

    public boolean requestBackground(PostCommentDeleteRequestParams PostCommentDeleteRequestParams, PostCommentDeleteOnResponseListener onResponseListener) {

        // Params that fail checkParams make this return false, and nothing is dispatched.
        if (!PostCommentDeleteRequestParams.checkParams()) {
            return false;
        }

        return super.requestBackground(PostCommentDeleteRequestParams, onResponseListener);
    }

    public static abstract class PostCommentDeleteOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean succ, Result result) {
            // Routes to the typed callback according to succ; the cast throws ClassCastException
            // for any other result type.
            if (succ)
                onRequestSuccess((PostCommentDeleteResult) result);
            else
                onRequestFail((PostCommentDeleteResult) result);
        }
        public abstract void onRequestFail(PostCommentDeleteResult result);
        public abstract void onRequestSuccess(PostCommentDeleteResult result);
    }
}
