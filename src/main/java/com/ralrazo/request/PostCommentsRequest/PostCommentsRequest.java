/*
 * Fetches one page of comments for a scene with method code 0, the code that
 * PostInformationRequest also uses. The params name the scene and a lastId. loadResponse parses
 * the reply into a PostCommentsResult, whose item list and nextPage describe that page. Callers
 * use request inline or requestBackground with a PostCommentsOnResponseListener.
 */
package com.ralrazo.request.PostCommentsRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PostCommentsRequest extends BaseRequest{
    public static final  String URL = "https://api.weather-service.example/api/scene/status/comments";

    public PostCommentsRequest(){

        url = URL;
        result = new PostCommentsResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((PostCommentsResult)result).response = fromJson(response, PostCommentsResult.Response.class);
    }

    public PostCommentsResult request(PostCommentsRequestParams PostCommentsRequestParams) {
        return (PostCommentsResult) super.request(PostCommentsRequestParams);

    }

    public boolean requestBackground(PostCommentsRequestParams PostCommentsRequestParams, PostCommentsOnResponseListener onResponseListener) {

        // sceneId and lastId are registered as required names; when checkParams fails, false is
        // returned and no request is sent.
        if (!PostCommentsRequestParams.checkParams()) {
            return false;
        }

        return super.requestBackground(PostCommentsRequestParams, onResponseListener);
    }

    public static abstract class PostCommentsOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean succ, Result result) {
            // Casting to PostCommentsResult throws for any other result type.
            if (succ)
                onRequestSuccess((PostCommentsResult) result);
            else
                onRequestFail((PostCommentsResult) result);
        }
        public abstract void onRequestFail(PostCommentsResult result);
        public abstract void onRequestSuccess(PostCommentsResult result);
    }
}
