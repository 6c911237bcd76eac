/*
 * Holds the parsed food recommendation response: a code and reqid, plus a result carrying one
 * recommended food and one recommended fruit.
 */
package com.ralrazo.request.FoodRecommendRequest;

import com.ralrazo.request.RequestResult;

public class FoodRecommendResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            public RecommendFood recommendFood;
            public RecommendFruit recommendFruit;

            /**
             * RecommendFood and RecommendFruit declare the same six fields but stay separate
             * classes, so each JSON object binds to its own type.
             */
            public static class RecommendFood {
                public String act;
                public String bg;
                public String icon;
                public int id;
                public String name;
                public String title;
            }

            public static class RecommendFruit {
                public String act;
                public String bg;
                public String icon;
                public int id;
                public String name;
                public String title;
            }
        }
    }
}
