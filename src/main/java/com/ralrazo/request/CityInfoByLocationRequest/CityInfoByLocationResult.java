/*
 * Holds the parsed lookup reply: result carries name and situs, marsLng and marsLat as strings,
 * and an integer inMars.
 */
package com.ralrazo.request.CityInfoByLocationRequest;

import com.ralrazo.request.RequestResult;

public class CityInfoByLocationResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public int inMars;
            public String situs;
            public String name;
            public String marsLng;
            public String marsLat;
        }
    }
}
