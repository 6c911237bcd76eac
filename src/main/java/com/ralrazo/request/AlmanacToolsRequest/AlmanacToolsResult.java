/*
 * Holds the parsed tools reply as nested classes that mirror the json: response has groups, each
 * group has a title and items, and each item has an icon, title, act and a stat object carrying
 * one label.
 */
package com.ralrazo.request.AlmanacToolsRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class AlmanacToolsResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public ArrayList<Groups> groups;

        /**
         * 一组黄历工具
         */
        public static class Groups {
            public String title;
            public ArrayList<Items> items;

            public static class Items {
                public String icon;
                public String title;
                public String act;
                public Stat stat;

                public static class Stat {
                    public String label;
                }
            }
        }
    }
}
