/*
 * Holds the important-holidays response decoded from JSON: a result containing a list of holidays,
 * each with an id and an icon string.
 */
package com.ralrazo.request.FestivalInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FestivalInfoResult extends RequestResult {

    public Response response;

    public static class Response {

        public Result result;

        public static class Result {
            /**
             * Null when the key is absent from the body.
             */
            public ArrayList<Holidays> holidays;

            public static class Holidays {
                public int id;
                public String icon;
            }
        }
    }


}
