/*
 * Reply for a published comment. Its result reuses the Items type from PostCommentsResult, so a
 * new comment has the same fields as one from the comment list.
 */
package com.ralrazo.request.PostCommentPublishRequest;

import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;
import com.ralrazo.request.RequestResult;

public class PostCommentPublishResult extends RequestResult {
    public Response response;
    public static class Response {
        public int code;
        public String error;
        public String reqid;
        public PostCommentsResult.Response.Result.Items result;
    }
}
