/*
 * Response model for sign-in config, with three parallel per-day lists under result. Example:
 * continueScore.get(2) is the score for the third consecutive day, and a value of 1 at
 * continuePrizeDraw.get(2) makes that day a draw day.
 */
package com.ralrazo.request.SigninConfigRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class SigninConfigResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public String error;
        public Result result;

        /**
         * 每个列表按连续签到天数排列，下标 0 为第 1 天
         */
        public static class Result {
            public ArrayList<Integer> continueScore; // 每天可得积分
            public ArrayList<Integer> continuePrizeDraw; // 1 为抽奖日
            public ArrayList<Integer> continueIncentive; // 1 为可看激励视频翻倍的日子
        }
    }
}
