/*
 * Holds the parsed events list: result wraps items, each item holding a year, title and act as
 * strings in json order.
 */
package com.ralrazo.request.HistoryTodayRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class HistoryTodayResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            /**
             * Null when the key is missing, since Gson leaves absent fields unset.
             */
            public ArrayList<Items> items;

            /**
             * 历史上的今天的一条事件，act 为点击跳转地址
             */
            public static class Items {
                public String year;
                public String title;
                public String act;
            }
        }
    }
}
