/*
 * Holds the rank configuration reply as response.result.items, where each item has a string type
 * and name plus its own filterItems list of int id and name pairs. Readers walk two levels of
 * lists: items, then each item's filters.
 */
package com.dalneno.health.request.FoodRankConfigRequest;

import com.dalneno.health.request.RequestResult;

import java.util.ArrayList;

/**
 * 由loadResponse从返回的JSON填充，字段名与JSON一致
 */
public class FoodRankConfigResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public String type;
                public String name;
                public ArrayList<FilterItems> filterItems;

                public static class FilterItems {
                    public int id;
                    public String name;
                }
            }
        }
    }
}
