/*
 * Holds the parsed reply; result.anonymityId uses the same key that BindAccountRequestParams sends
 * in its json body.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.ralrazo.request.RequestResult;

public class GetOldUserIdResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            public String anonymityId; // 账号对应的旧用户 id
        }
    }
}
