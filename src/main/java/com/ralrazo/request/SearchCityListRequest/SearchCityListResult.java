/*
 * Holds the city search reply as three nested levels, Response, then Result, then a list of Items
 * that each carry situs, name and descript.
 */
package com.ralrazo.request.SearchCityListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class SearchCityListResult extends RequestResult {
    public Response response;
    public static class Response {
        public Result result;

        public static class Result {
            /**
             * Stays null until filled; callers walking response.result.items must check each
             * level, since any of them may be missing.
             */
            public ArrayList<Items> items;

            public static class Items {
                public String situs;
                public String name ;
                public String descript;
            }
        }
    }
}
