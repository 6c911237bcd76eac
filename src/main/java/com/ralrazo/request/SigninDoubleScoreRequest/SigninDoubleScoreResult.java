package com.ralrazo.request.SigninDoubleScoreRequest;

import com.ralrazo.request.RequestResult;

public class SigninDoubleScoreResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public String error;
        public Result result;

        public static class Result {
            public int continueDays; // 连续签到天数
            public int score; // 本次获得积分
        }
    }
}
