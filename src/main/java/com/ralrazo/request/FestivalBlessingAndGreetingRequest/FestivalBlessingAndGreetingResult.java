/*
 * Holds the blessing and greeting response decoded from JSON. It nests a result object with two
 * lists of entries, each entry carrying an act string, an icon string and an id.
 */
package com.ralrazo.request.FestivalBlessingAndGreetingRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FestivalBlessingAndGreetingResult extends RequestResult {

    /**
     * Stays null until loadResponse sets it.
     */
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            /**
             * Gson leaves a list null when its key is missing from the JSON.
             */
            public ArrayList<Blessings> blessings;
            public ArrayList<Greetings> greetings;

            public static class Blessings {
                public String act;
                public String icon;
                public int id;
            }

            public static class Greetings {
                public String act;
                public String icon;
                public int id;
            }
        }
    }
}
