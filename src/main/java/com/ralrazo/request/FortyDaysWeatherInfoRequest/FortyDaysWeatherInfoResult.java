/*
 * Models the forty-days weather data response: a code and reqid, plus a result holding a list of
 * Daily entries.
 */
package com.ralrazo.request.FortyDaysWeatherInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class FortyDaysWeatherInfoResult extends RequestResult{
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            public ArrayList<Daily> daily;

            /**
             * One day's weather, with icon, text and wind given separately for day and night, plus
             * whole-day values such as aqi, tempMax and tempMin. The card items of types 4001 to
             * 4003 reuse this class for their daily lists.
             */
            public static class Daily {
                public int aqi;
                public String date;
                public String dayIcon;
                public String daySummary;
                public String dayText;
                public String dayWeatherAlarm;
                public String dayWindDirection;
                public int dayWindScala;
                public String dayWindScalaDesc;
                public String nightIcon;
                public String nightText;
                public String nightWindDirection;
                public int nightWindScala;
                public String nightWindScalaDesc;
                public int precipitationType;
                public int pressure;
                public int tempMax;
                public int tempMin;
                public int timestamp;
                public int uv;
            }
        }
    }
}
