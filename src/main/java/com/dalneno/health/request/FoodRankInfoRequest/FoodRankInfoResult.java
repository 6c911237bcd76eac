/*
 * Holds one rank page reply under response.result, with header texts, explain entries, a
 * filterCategorys list of int id and name pairs, and the ranked items, each with a long id.
 */
package com.dalneno.health.request.FoodRankInfoRequest;

import com.dalneno.health.request.RequestResult;

import java.util.ArrayList;

/**
 * 由loadResponse从返回的JSON填充，字段名与JSON一致
 */
public class FoodRankInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public String title;
            public String summary;
            public String tip;
            public ArrayList<Explain> explain;
            /**
             * Keep the spelling filterCategorys, because field names are matched to the JSON keys.
             */
            public ArrayList<FilterCategorys> filterCategorys;
            public ArrayList<Items> items;

            public static class Explain {
                public String name;
                public String summary;
            }

            public static class FilterCategorys {
                public int id;
                public String name;
            }

            public static class Items {
                public long id;
                public String name;
                public String imageUrl;
                public String category;
                /**
                 * nutrientValue, gi and gl are strings, so numeric sorting or comparison needs
                 * parsing first.
                 */
                public String nutrientValue;
                public String gi;
                public String gl;
            }
        }
    }
}
