/*
 * Holds the parsed reading: every score and level arrives as a string inside result, next to code
 * and reqid.
 */
package com.ralrazo.request.ConstellationFortuneInfoRequest;

import com.ralrazo.request.RequestResult;

public class ConstellationFortuneInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        /**
         * all 为 0-100 的综合分，其余为各项等级
         */
        public static class Result {
            public String act;
            /**
             * A string even though it holds a number, so callers must parse it before comparing.
             */
            public String all;
            public String summary;
            public String color;
            public String number;
            public String health;
            public String love;
            public String money;
            public String work;
        }
    }
}
