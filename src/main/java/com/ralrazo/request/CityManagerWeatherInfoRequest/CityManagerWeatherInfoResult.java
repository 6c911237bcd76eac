/*
 * Holds one city's parsed weather summary as nested classes that mirror the json: air text and
 * color, the current code and temperature as strings, and a daily list with integer temperatures
 * and a climate id.
 */
package com.ralrazo.request.CityManagerWeatherInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class CityManagerWeatherInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        /**
         * 城市管理列表中一个城市的天气摘要
         */
        public static class Result {
            public Air air;
            public Current current;
            /**
             * Gson keeps the json order of the list and leaves the field null when the key is
             * absent.
             */
            public ArrayList<Daily> daily;

            public static class Air {
                public String text;
                public String color; // 如 "#RRGGBB"
            }

            public static class Current {
                public String code; // 天气现象代码
                public String temp;
            }

            public static class Daily {
                public String dateStr;
                public Temp temp;
                public Climate climate;

                public static class Temp {
                    public int low;
                    /**
                     * Named after its json key, so renaming it breaks the mapping.
                     */
                    public int height;
                }

                public static class Climate {
                    public int id;
                }
            }
        }
    }
}
