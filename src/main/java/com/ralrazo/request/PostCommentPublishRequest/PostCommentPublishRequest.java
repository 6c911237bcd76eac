/*
 * Sends a sceneId and text as a new comment, with method code 1, to the same address that
 * PostCommentDeleteRequest uses. Its params send a JSON body instead of the string map. The reply
 * carries the created comment in the same Items shape that the comment list returns. Callers run
 * request inline or requestBackground with a PostCommentPublishOnResponseListener, and
 * loadResponse parses the reply into the PostCommentPublishResult made in the constructor.
 */
package com.ralrazo.request.PostCommentPublishRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PostCommentPublishRequest extends BaseRequest{
    public static final  String URL = "https://api.weather-service.example/api/scene/status/comment";

    public PostCommentPublishRequest(){

        url = URL;
        result = new PostCommentPublishResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((PostCommentPublishResult)result).response = fromJson(response, PostCommentPublishResult.Response.class);
    }

    public PostCommentPublishResult request(PostCommentPublishRequestParams PostCommentPublishRequestParams) {
        return (PostCommentPublishResult) super.request(PostCommentPublishRequestParams);

    }

    public boolean requestBackground(PostCommentPublishRequestParams PostCommentPublishRequestParams, PostCommentPublishOnResponseListener onResponseListener) {

        // checkParams also runs on these JSON-backed params, which register no required names of
        // their own.
        if (!PostCommentPublishRequestParams.checkParams()) {
            return false;
        }

        return super.requestBackground(PostCommentPublishRequestParams, onResponseListener);
    }

    public static abstract class PostCommentPublishOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean succ, Result result) {
            // Dispatch by succ matches the other listeners, and both callbacks receive the same
            // result object.
            if (succ)
                onRequestSuccess((PostCommentPublishResult) result);
            else
                onRequestFail((PostCommentPublishResult) result);
        }
        public abstract void onRequestFail(PostCommentPublishResult result);
        public abstract void onRequestSuccess(PostCommentPublishResult result);
    }
}
