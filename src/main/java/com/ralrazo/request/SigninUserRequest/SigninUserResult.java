/*
 * Response model for a user's sign-in status: streak length, whether today is already signed, and
 * score, with an error string beside the code.
 */
package com.ralrazo.request.SigninUserRequest;

import com.ralrazo.request.RequestResult;

public class SigninUserResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public String error;
        public Result result;

        public static class Result {
            public int continueDays; // 连续签到天数
            public boolean todaySigned; // 今天是否已签到
            public int score; // 积分
        }
    }
}
