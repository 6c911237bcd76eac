/*
 * Mirrors the nesting response.result.items of a food list reply, each item with id, name,
 * imageUrl and initials. SearchFoodResult extends this class, so changing a field here also
 * changes how search replies are read.
 */
package com.dalneno.health.request.FoodListByCategoryRequest;

import com.dalneno.health.request.RequestResult;

import java.util.ArrayList;

/**
 * 由loadResponse从返回的JSON填充，字段名与JSON一致
 */
public class FoodListByCategoryResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public long id;
                public String name;
                public String imageUrl;
                /** 首字母，列表按它分组 */
                public String initials;
            }
        }
    }
}
