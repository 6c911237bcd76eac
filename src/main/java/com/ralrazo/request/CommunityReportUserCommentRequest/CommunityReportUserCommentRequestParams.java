/*
 * Sends a comment report as a JSON body taken from jsonPostParams. Callers fill its public userId,
 * commentId, typeName and description directly, since there are no setters.
 */
package com.ralrazo.request.CommunityReportUserCommentRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class CommunityReportUserCommentRequestParams extends CommunityBaseRequestParams {

    public JsonPostParams jsonPostParams;

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public CommunityReportUserCommentRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    public static class JsonPostParams {
        public long userId;
        public long commentId;
        public String typeName;
        public String description;
    }

}
