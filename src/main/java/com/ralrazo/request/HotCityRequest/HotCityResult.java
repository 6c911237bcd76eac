/*
 * Response model for the hot city request, nested as response, then result, then a list of titled
 * groups, each group listing its cities by name and situs. Every level is plain public fields with
 * no logic.
 */
package com.ralrazo.request.HotCityRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class HotCityResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            /**
             * 一组热门城市，title 为分组名
             */
            public static class Items {
                public String title;
                public ArrayList<Cities> cities;

                public static class Cities {
                    public String name;
                    public String situs;
                }
            }
        }
    }
}
