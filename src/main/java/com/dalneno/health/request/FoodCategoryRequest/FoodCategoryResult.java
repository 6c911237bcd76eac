/*
 * Nesting mirrors the reply JSON, response.result.items, where each item holds a category id and
 * name.
 */
package com.dalneno.health.request.FoodCategoryRequest;

import com.dalneno.health.request.RequestResult;

import java.util.ArrayList;

/**
 * 由loadResponse从返回的JSON填充，字段名与JSON一致
 */
public class FoodCategoryResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public int id;
                public String name;
            }
        }
    }
}
