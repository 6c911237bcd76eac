/*
 * Reply shape that fromJson fills for the comment delete call: a status code, an error text and a
 * request id.
 */
package com.ralrazo.request.PostCommentDeleteRequest;

import com.ralrazo.request.RequestResult;

public class PostCommentDeleteResult extends RequestResult {
    public Response response;
    public static class Response {
        public int code;
        public String error;
        public String reqid;
    }
}
