/*
 * Sends its body as JSON: postByJson is set, and getPostParams returns jsonPostParams, whose
 * single sceneId field becomes the body.
 */
package com.ralrazo.request.UnLikeRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class UnLikeRequestParams extends CommunityBaseRequestParams {
    public JsonPostParams jsonPostParams;

    public UnLikeRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public long sceneId;
    }
}
