/*
 * Holds the parsed body returned by AppLoadRequest: one nested static class per top-level JSON
 * section, each with public fields and no behaviour. A section missing from the reply leaves its
 * field in Response null. Several fields carry non-default initializers, and those values are what
 * callers see when a section is present but omits the key.
 */
package com.ralrazo.request.AppLoadRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class AppLoadResult extends RequestResult {
    public Response response;

    public static class Response {
        public App app;
        public Circle circle;
        public Personal personal;
        public DailySign dailySign;
        public Divine divine;
        public Find find;
        public Almanac almanac;
        public ArrayList<String> reportDot;
        public Weather weather;
        public Wellness wellness;
        public OpenSource openSource;

        public static class OpenSource {
            public String fetchUrl;
        }

        public static class Wellness {
            public String urlPrefix;
            public String dailyBroadcastUrl;
        }

        public static class Weather {
            public boolean cardReport;
            /**
             * Starts true, so a weather section that omits suggestCity reads as true, while
             * cardReport falls back to false.
             */
            public boolean suggestCity = true;
        }

        public static class Almanac {
            /**
             * A long, so tip values beyond the int range parse without overflow.
             */
            public long tips;
        }

        public static class Find {
            public int source;
            public int errorCount;
        }

        public static class Divine {
            /**
             * Starts at -1 rather than 0, so an omitted enable can be told apart from a 0 sent by
             * the server.
             */
            public int enable = -1;
        }

        public static class DailySign {
            public boolean enabled;
            public String prizeDrawUrl;
            public IncentiveVideo incentiveVideo;

            public static class IncentiveVideo {
                public String dalnenoAdPid;
            }
        }

        public static class Circle {
            public boolean hide;
            public boolean hideVideo;
            /**
             * hide and hideVideo default to false, but these two default to true, so a circle
             * section that leaves them out hides both.
             */
            public boolean hideXimalaya = true;
            public boolean hideScene = true;
        }

        public static class App {
            public PopupAd popupAd;
            public String solarTerm;
            /**
             * Kept as the raw string; no date parsing happens in this class.
             */
            public String serverDate;
            public HomeDropDownAd homeDropDownAd;
            public HomeTopIconAd homeTopIconAd;
            public InMobi inMobi;
            public boolean setCacheMode;

            public static class PopupAd {
                public String sdkAdPid;
                public String sdkAdPid2;
                public int count;
            }

            public static class InMobi {
                /**
                 * An int here, while the other dalnenoAdPid fields are Strings. The JSON value must
                 * be numeric for this one.
                 */
                public int dalnenoAdPid;
                public String appId;
                public String adId;

                public int loadingType;
                public int loadingTimeout;
                public int orderType;
                public int countDown;
                public int sdkCountDown;

                public boolean loadingReqeustWhenBackFromFore;
                public int backFromForeWait;
            }

            public static class HomeDropDownAd {
                public String dalnenoAdPid;
            }

            public static class HomeTopIconAd {
                public String dalnenoAdPid;
            }
        }

        public static class Personal {
            public long tips;
            public String widgetAddTips;
            public String widgetStopTips;
            public String widgetQuestionTips;
            public OffPictureReason offPictureReason;

            public static class OffPictureReason {
                public String title;
                public String content;
            }
        }
    }
}
