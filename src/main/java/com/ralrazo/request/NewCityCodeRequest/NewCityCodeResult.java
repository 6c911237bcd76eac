/*
 * Response model for city code conversion. Each returned city carries the sort value of its
 * request entry, so results are matched back to the submitted list by sort rather than by list
 * position.
 */
package com.ralrazo.request.NewCityCodeRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class NewCityCodeResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            public ArrayList<Cities> cities;

            /**
             * 新的城市代码，sort 与请求时相同
             */
            public static class Cities {
                public String citycode;
                public String cityname;
                public int sort;
            }
        }
    }
}
