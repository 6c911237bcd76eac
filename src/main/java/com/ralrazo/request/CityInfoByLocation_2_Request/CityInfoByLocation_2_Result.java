/*
 * Holds the parsed reply of the second locate call. Its Result gives the place as situs and name,
 * the coordinates as strings, and inMars as an int.
 */
package com.ralrazo.request.CityInfoByLocation_2_Request;

import com.ralrazo.request.RequestResult;

public class CityInfoByLocation_2_Result extends RequestResult {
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
