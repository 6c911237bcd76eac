/*
 * Mirrors the holiday JSON: a code and reqid wrap a result whose items list gives each day a name,
 * date, zdate and workday flag.
 */
package com.ralrazo.request.HolidayInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class HolidayInfoResult extends RequestResult {

    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public String name;
                public String date;
                public boolean workday;
                public String zdate;
            }
        }
    }
}
