/*
 * Mirrors the air-detail reply as nested public classes that loadResponse fills from JSON. Result
 * groups a Current snapshot, an hourly series, a forecast series and the place name. Current
 * carries the index, its colour and text, pollutant readings as ints and a Rank.
 */
package com.ralrazo.request.AqiDetailInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class AqiDetailInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public Current current;
            public AirHourly airHourly;
            public Forecast forecast;
            public String situsName;

            public static class Current {
                public String title;
                /**
                 * The index and the pollutant readings below are ints, while colour and publish
                 * are kept as raw strings.
                 */
                public int aqi;
                public String color;
                public Rank rank;
                public String unitDesc;
                public int so2;
                public String publish;
                public int pm25;
                public int pm10;
                public String text;
                public int co;
                public int no2;
                public int o3;

                public static class Rank {
                    /**
                     * Every Rank value is a String, beatRate included, so numeric use needs
                     * parsing first.
                     */
                    public String ranking;
                    public String beatRateDesc;
                    public String rankingTitle;
                    public String beatRate;
                }
            }

            public static class AirHourly {
                public String title;
                public ArrayList<Items> items;

                public static class Items {
                    public int aqi;
                    public String datetime;
                    public String color;
                    public String title;
                }
            }

            public static class Forecast {
                public String title;
                public ArrayList<Items> items;

                /**
                 * This Items has the same simple name as AirHourly.Items but different fields,
                 * with dateName and dateStr instead of datetime, so the two are not
                 * interchangeable.
                 */
                public static class Items {
                    public String dateName;
                    public String title;
                    public String dateStr;
                    public String color;
                    public int aqi;
                }
            }
        }
    }
}
