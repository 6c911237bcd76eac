/*
 * Holds the match-info reply as response.result.items, where each item has a name, a summary and
 * an int type whose value puts the item into one of the two groups noted on that field.
 */
package com.dalneno.health.request.FoodMatchInfoRequest;

import com.dalneno.health.request.RequestResult;

import java.util.ArrayList;

/**
 * 由loadResponse从返回的JSON填充，字段名与JSON一致
 */
public class FoodMatchInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                /** 0相宜，其它相克 */
                public int type;
                public String name;
                public String summary;
            }
        }
    }
}
