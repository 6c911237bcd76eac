/*
 * Models the almanac reply as nested classes filled from JSON: Response wraps a Result holding
 * three raw item lists, an ad configuration and three transient typed lists. The raw lists arrive
 * untyped, and AlmanacAndFortuneRequest later turns their elements into BaseCardData objects in
 * the typed lists. Almanacitems is the common base, and each Almanacitems_Type_N subclass adds the
 * fields for items whose type field equals N. That number is how the request picks the class.
 */
package com.ralrazo.request.AlmanacAndFortuneRequest;

import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class AlmanacAndFortuneResult extends RequestResult {
    /**
     * Null until loadResponse assigns the parsed reply.
     */
    public Response response;

    public static class Response {
        public Result result;
        public String reqid;
        public int code;

        public static class Result {
            /**
             * Declared as raw List so that items of any shape deserialize; an element's type field
             * decides its card class later.
             */
            public List almanacItems;
            public List fortuneItems;
            public List wellnessItems;
            public AdConfig adConfig;

            /**
             * Marked transient, so Gson leaves these lists out of parsing with its default
             * settings. They start empty from the initializer and are filled only after parsing.
             */
            public transient ArrayList<BaseCardData> almanacItemsList = new ArrayList<BaseCardData>();
            public transient ArrayList<BaseCardData> fortuneItemsList = new ArrayList<BaseCardData>();
            public transient ArrayList<BaseCardData> wellnessItemsList = new ArrayList<BaseCardData>();

            /**
             * Groups the ad placements, each identified by a dalnenoAdPid; only the bottom-right
             * icon also carries display content with act, icon and title.
             */
            public static class AdConfig {
                public AdBottomRightIcon adBottomRightIcon;
                public AdPageBottom1 adPageBottom1;
                public AdTopTitleBarIcon adTopTitleBarIcon;

                public static class AdBottomRightIcon {
                    public Content content;
                    public String dalnenoAdPid;

                    public static class Content {
                        public String act;
                        public String icon;
                        public String title;
                    }
                }

                public static class AdPageBottom1 {
                    public String dalnenoAdPid;
                }

                public static class AdTopTitleBarIcon {
                    public String dalnenoAdPid;
                }
            }

            /**
             * bindHideOperation starts as false and stays so when the item JSON omits it.
             */
            public static class Almanacitems extends BaseCardData {
                public boolean bindHideOperation = false;
            }

            /**
             * 1900, 1910 and 1920 each carry only a fetchUrl beyond the base fields.
             */
            public static class Almanacitems_Type_1900 extends Almanacitems {
                public String fetchUrl;
            }

            public static class Almanacitems_Type_1910 extends Almanacitems {
                public String fetchUrl;
            }

            public static class Almanacitems_Type_1920 extends Almanacitems {
                public String fetchUrl;
            }

            /**
             * Has the fetchUrl of the simple types plus an int cardStyle.
             */
            public static class Almanacitems_Type_1150 extends Almanacitems {
                public String fetchUrl;
                public int cardStyle;
            }

            public static class Almanacitems_Type_1151 extends Almanacitems {
                public String fetchUrl;
                public String bg;
            }

            public static class Almanacitems_Type_1341 extends Almanacitems {
                public String fetchUrl;
            }

            public static class Almanacitems_Type_1313 extends Almanacitems {
                public String fetchUrl;
            }

            public static class Almanacitems_Type_1170 extends Almanacitems {
                public String fetchUrl;
            }

            /**
             * Each Limits entry pairs a date string with a list of string values, under a city and
             * a limitRule.
             */
            public static class Almanacitems_Type_204 extends Almanacitems {
                public String city;
                public ArrayList<Limits> limits;
                public String limitRule;

                public static class Limits {
                    public String date;
                    public ArrayList<String> values;
                }
            }

            /**
             * Holds audio tabs as AudioTab objects and news tabs; an ad pid and adReqCount appear
             * both at item level and on each news tab.
             */
            public static class Almanacitems_Type_702 extends Almanacitems {
                public int xmAlbumTitleRule;
                public String xmApiType;
                public int calcDimension;

                public long xmColumnId;
                public ArrayList<AudioTab> xmAudioTab;
                public ArrayList<NewsTab> newsTab;

                public String dalnenoAdPid;
                public int adReqCount;

                public static class NewsTab {
                    public String title;
                    public String fetchUrl;

                    public String souhuApi;
                    public String videoUrl;

                    public String dalnenoAdPid;
                    public int adReqCount;
                }
            }

            public static class Almanacitems_Type_800 extends Almanacitems {
                public String title;
                public String subTitle;
                public boolean hideWhenHistoryNoExist;
                public int showHistoryItemCount;
            }

            /**
             * Adds no fields, so a type 1110 item keeps only the base card fields and
             * bindHideOperation.
             */
            public static class Almanacitems_Type_1110 extends Almanacitems {
            }

            /**
             * Bundles two sections, each with its own fetchUrl and its own bindHideOperation,
             * separate from the item-level flag.
             */
            public static class Almanacitems_Type_1120 extends Almanacitems {
                public DailyHealth dailyHealth;
                public HistoryToday historyToday;

                public static class DailyHealth {
                    public String fetchUrl;
                    public int cardStyle;
                    public boolean bindHideOperation = false;
                }

                public static class HistoryToday {
                    public String fetchUrl;
                    public boolean bindHideOperation = false;
                }
            }

            /**
             * Combines a titled list of tools (each act, icon, title) with toolStyle and
             * toolColumnCount, an optional Info block and a More link.
             */
            public static class Almanacitems_Type_1130 extends Almanacitems {
                public String title;
                public String subtitle;
                public int toolStyle;
                public int toolColumnCount;
                public ArrayList<Tools> tools;
                public Info info;
                public More more;

                public static class Tools {
                    public String act;
                    public String icon;
                    public String title;
                }

                public static class Info {
                    public int style;
                    public String act;
                    public String image;
                    public ArrayList<ImageItems> imageItems;
                    public int imageCount;
                    public String text;
                    public Bottom bottom;

                    public static class ImageItems {
                        public String act;
                        public String image;
                    }

                    public static class Bottom {
                        public String left;
                        public String right;
                    }
                }

                public static class More {
                    public String title;
                    public String act;
                }
            }

            public static class Almanacitems_Type_1360 extends Almanacitems {
                public String fetchUrl;
                public String title;
                /**
                 * Items reuse PostInformationResult's result type, so changes to that class change
                 * how this list parses.
                 */
                public ArrayList<PostInformationResult.Response.Result> items;
                public More more;
                public ReportInfo reportInfo;
                public static class More {
                    public String act;
                }
                /**
                 * Three int ids, one each for card show, item click and more click.
                 */
                public static class ReportInfo {
                    public int cardShowId;
                    public int itemClickId;
                    public int moreClickId;
                }
            }

            /**
             * 601 carries only an ad pid, while 600 below adds a fetchUrl.
             */
            public static class Almanacitems_Type_601 extends Almanacitems {
                public String dalnenoAdPid;
            }

            public static class Almanacitems_Type_600 extends Almanacitems {
                public String dalnenoAdPid;
                public String fetchUrl;
            }

        }
    }
}
