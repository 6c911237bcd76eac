/*
 * Holds the parsed weekly fortune reply in plain public fields, whose names must match the JSON
 * keys for fromJson to fill them: a request id and code, then the week's start and end strings and
 * a chart of seven string slots, D1 to D7.
 */
package com.ralrazo.request.WeekFortuneRequest;

import com.ralrazo.request.RequestResult;

public class WeekFortuneResult  extends RequestResult{

    public Response response;
    public static class Response{
        public String reqid;
        public int code;
        public Result result;

        public static class Result{
            public Week week;
            public static class Week{
                public String start;
                public String end;
                public Chart chart;
                public static class Chart {
                    public String D1;
                    public String D2;
                    public String D3;
                    public String D4;
                    public String D5;
                    public String D6;
                    public String D7;
                }
            }
        }
    }
}
