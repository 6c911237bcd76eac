/*
 * Holds the parsed login reply, and response stays null until loadResponse sets it. The nested
 * Result, with expires, userId and tqToken, is also used by the renewal reply.
 */
package com.ralrazo.request.UserLoginRequest;

import com.ralrazo.request.RequestResult;

public class UserLoginResult extends RequestResult {
    public Response response;

    public static class Response {
        public String reqid;
        public int code;
        public String error;
        public Result result;

        public static class Result {
            public long expires;
            public long userId;
            public String tqToken;
        }
    }
}
