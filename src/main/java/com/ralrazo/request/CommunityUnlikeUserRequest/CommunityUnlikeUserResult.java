/*
 * Holds the parsed unlike reply: a status code, a request id and error text.
 */
package com.ralrazo.request.CommunityUnlikeUserRequest;

import com.ralrazo.request.RequestResult;

public class CommunityUnlikeUserResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public String error;
    }
}
