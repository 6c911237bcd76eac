/*
 * Parameters for publishing a comment, carried as a JSON object rather than the inherited string
 * map.
 */
package com.ralrazo.request.PostCommentPublishRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class PostCommentPublishRequestParams extends CommunityBaseRequestParams {

    public JsonPostParams jsonPostParams;
    public static class JsonPostParams {
        public long sceneId;
        public String text;
    }

    public PostCommentPublishRequestParams() {
        super();
        // Marks the params for a JSON body; getPostParams then supplies jsonPostParams, whose
        // fields callers set directly.
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }
}
