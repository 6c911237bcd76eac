/*
 * Response model for today's fortune. Result holds a detail page address, per-area star ratings in
 * basic, and lucky color, numbers and direction in lucky.
 */
package com.ralrazo.request.TodayFortuneRequest;

import com.ralrazo.request.RequestResult;

public class TodayFortuneResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            public String act; // 详情页地址
            public Basic basic;
            public Lucky lucky;

            /**
             * 各项运势星级，满分 5
             */
            public static class Basic {
                public int wholeStar;
                public int loveStar;
                public int moneyStar;
                public int jobStar;
                public String describe;
            }

            public static class Lucky {
                public Color color;
                /**
                 * The numbers arrive as one string rather than a list, so any splitting is left to
                 * the reader.
                 */
                public String numbers;
                public String direction;

                public static class Color {
                    public String name;
                }
            }
        }
    }
}
