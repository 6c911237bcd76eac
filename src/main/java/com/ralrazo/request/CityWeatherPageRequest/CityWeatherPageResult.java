/*
 * Describes the homepage weather response as a tree of plain public-field classes. Response holds
 * Result, whose raw items list carries the card data and whose itemsList holds BaseCardData
 * objects. Every card class extends Items, which adds cityCode and cityName to BaseCardData. Each
 * Items_Type_N subclass lists the fields of one card type, identified by its number. Nested helper
 * types are scoped to their card, so same-named classes such as AdHorn, Temp or Items in different
 * cards are distinct types.
 */
package com.ralrazo.request.CityWeatherPageRequest;

import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.UI.weather.data.ClimateBean;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class CityWeatherPageResult extends RequestResult {
    
    /**
     * Starts null; CityWeatherPageRequest.loadResponse assigns it from the deserialized body.
     */
    public Response response;
    
    public static class Response {
        public Result result; 

        public static class Result {
            /**
             * Declared as a raw List, so the element type is not fixed here. loadResponse skips
             * card parsing when this is null; otherwise it passes the list to
             * CardParser.parseCards together with itemsList.
             */
            public List items;
            /**
             * Starts as an empty list for each Result instance. The transient modifier keeps it
             * out of any serializer that honours that keyword. The request passes it to
             * CardParser.parseCards rather than reading it from JSON.
             */
            public transient ArrayList<BaseCardData> itemsList = new ArrayList<BaseCardData>();

            /**
             * Common base for every card type in this class: BaseCardData plus the city code and
             * name that each card carries.
             */
            public static class Items extends BaseCardData {
                public String cityCode;
                public String cityName;
            }

            public static class Items_Type_111 extends Items {
                public String bgImg;
                public String publish;
                public String temperature;
                public String feelsLike;
                public String publisher;
                public String pubTime;
                public String todayAct;
                public String tomorrowAct;
                public String today;
                public String tomorrow;
                public String todayShort;
                public String todayWindDesc;
                public Aqi aqi;
                public int todayCode;

                public Rainfall rainfall;

                public ArrayList<Warning> warning;
                public boolean isNight;

                /**
                 * adIcon maps to a single object and adIcons to a list, each with its own class,
                 * even though the classes hold the same field.
                 */
                public AdIcon adIcon;
                public ArrayList<AdIcons> adIcons;

                public AdHorn adHorn;

                /**
                 * These three ad holders each carry only dalnenoAdPid.
                 */
                public static class AdHorn {
                    public String dalnenoAdPid;
                }

                public static class AdIcon {
                    public String dalnenoAdPid;
                }

                public static class AdIcons {
                    public String dalnenoAdPid;
                }

                public static class Aqi {
                    public String text;
                    public String icon;
                }

                /**
                 * Rainfall is private to this card. Items_Type_120 carries the same description,
                 * precipitation and levels fields directly on the card.
                 */
                public static class Rainfall {
                    public String description;

                    /**
                     * Both lists hold boxed Float values.
                     */
                    public ArrayList<Float> precipitation;
                    public ArrayList<Float> levels;
                }

                public static class Warning {
                    public String content;
                    public String pubtime;
                    public String color;
                    public String gradientIcon;
                    public String icon;
                    public String iconLarge;
                    public String defend;
                    /**
                     * gradientColors holds several strings, unlike the single color field beside
                     * it.
                     */
                    public ArrayList<String> gradientColors;
                    public String title;
                }
            }

            /**
             * Has the same description, precipitation and levels fields as
             * Items_Type_111.Rainfall, but keeps them on the card itself, with a title and a right
             * string.
             */
            public static class Items_Type_120 extends Items {
                public String right;
                public String description;
                public ArrayList<Float> precipitation;
                public ArrayList<Float> levels;
                public String title;
            }

            /**
             * Besides the inherited fields, this card carries a fetchUrl and an int cardStyle.
             * Types 1313 and 1341 carry just the fetchUrl.
             */
            public static class Items_Type_1150 extends Items {
                public String fetchUrl;
                public int cardStyle;
            }

            public static class Items_Type_1313 extends Items {
                public String fetchUrl;
            }

            public static class Items_Type_1341 extends Items {
                public String fetchUrl;
            }

            public static class Items_Type_1360 extends Items {
                public String title;
                /**
                 * Reuses PostInformationResult.Response.Result as the element type, so any change
                 * to that class also changes how this card's list is mapped.
                 */
                public ArrayList<PostInformationResult.Response.Result> items;
                public String fetchUrl;
                public More more;
                /**
                 * ReportInfo and More are nested here; ReportInfo holds three int ids, and More
                 * holds a single act string.
                 */
                public ReportInfo reportInfo;

                public static class ReportInfo {
                    public int cardShowId;
                    public int moreClickId;
                    public int itemClickId;
                }

                public static class More {
                    public String act;
                }
            }

            /**
             * Types 600 and 601 each carry only a dalnenoAdPid beyond the inherited city fields.
             */
            public static class Items_Type_600 extends Items {
                public String dalnenoAdPid;
            }

            public static class Items_Type_601 extends Items {
                public String dalnenoAdPid;
            }

            public static class Items_Type_130 extends Items {
                public String description;
                public String title;
                public boolean isDetail;
                
                /**
                 * Inside this class, Items means the nested Items below, not the card base. These
                 * entries hold date strings, a color, a title and an int aqi rather than card
                 * data.
                 */
                public ArrayList<Items> items;

                public static class Items {
                    public String date;
                    public String dateName;
                    public String dateStr;
                    public String color;
                    public String title;
                    public int aqi;
                }
            }

            public static class Items_Type_200 extends Items {
                public Future future;

                public static class Future {
                    /**
                     * Here too, Items resolves to the nested Future.Items and not to the card base
                     * class.
                     */
                    public ArrayList<Items> items;

                    public static class Items {
                        public String dateStr;

                        public Temp temp;
                        
                        /**
                         * day, night and climate share ClimateBean, while nightClimate uses
                         * NightClimate, which extends ClimateBean with an extend string.
                         */
                        public ClimateBean day;
                        public ClimateBean night;
                        
                        public Air air;
                        
                        public ClimateBean climate;

                        public NightClimate nightClimate;
                        
                        public Winds winds;

                        public String act;

                        public String dateName;


                        /**
                         * This Temp is separate from Items_Type_300.Temp, although both hold int
                         * height and low.
                         */
                        public static class Temp {
                            public int height;
                            public int low;
                        }

                        public static class Air {
                            public String title;
                            public String text;
                            public String color;

                            public int aqi;
                        }

                        public static class Winds {
                            public String direction;
                            public String grade;
                        }
                        
                        public static class NightClimate extends ClimateBean {
                            public String extend;
                        }
                    }

                }
            }

            public static class Items_Type_202 extends Items {
                /**
                 * Carries only the hideNextCardInterval flag beyond the inherited city fields.
                 */
                public boolean  hideNextCardInterval;
            }

            public static class Items_Type_203 extends Items {
                /**
                 * left and right share RankingItem. Each has three text fields, an act string, and
                 * int total and ranking values.
                 */
                public RankingItem left;
                public RankingItem right;

                public static class RankingItem {
                    public String text1;
                    public String text2;
                    public String text3;
                    public String act;
                    public int total;
                    public int ranking;
                }
            }

            /**
             * 车辆尾号限行
             */
            public static class Items_Type_204 extends Items {
                public String city;
                public String limitRule;
                /**
                 * Each Limits entry pairs one date string with a list of value strings.
                 */
                public ArrayList<Limits> limits;

                public static class Limits {
                    public String date;
                    public ArrayList<String> values;
                }
            }

            public static class Items_Type_300 extends Items {
                public String title;

                /**
                 * gmt is an int, while the time fields in items are strings.
                 */
                public int gmt;
                public String right;
                
                /**
                 * Items here is the nested Items_Type_300.Items. The list holds entries with name,
                 * datetime, temp, climate, wind and air, not card objects.
                 */
                public ArrayList<Items> items;

                public Temp temp;
                
                public Sun sun;
                
                public String condition;
                
                /**
                 * This AdHorn differs from Items_Type_111.AdHorn by adding a description field, so
                 * the two types are not interchangeable.
                 */
                public AdHorn adHorn;

                public static class AdHorn {
                    public String description;
                    public String dalnenoAdPid;
                }

                public static class Temp {
                    public int height;
                    public int low;
                }

                public static class Sun {
                    public String sunrise;
                    public String sunset;
                }

                public static class Items {

                    public String name;

                    public String datetime;

                    public int temp;
                    public int climate;
                    public Wind wind;
                    public Air air;

                    public int type;
                    public String time;
                    public int dayType;

                    public static class Wind {
                        public String direction;
                        /**
                         * Wind pairs a direction string with an int scala.
                         */
                        public int scala;
                    }

                    public static class Air {
                        public String color;
                        public String title;
                        public int aqi;
                    }

                }

            }

            /**
             * 视频资讯
             */
            public static class Items_Type_701 extends Items {
                /**
                 * fetchUrl, videoUrl and souhuApi are kept once at card level here. Items_Type_702
                 * repeats them on each NewsTab instead.
                 */
                public String fetchUrl;

                public String newsAppId;

                public int calcDimension;

                public String videoUrl;

                /**
                 * baiduNewsTab entries pair an int channelId with a title; adsList entries carry
                 * only an int adIndex.
                 */
                public ArrayList<BaiduNewsTab> baiduNewsTab;

                public ArrayList<AdsList> adsList;

                /**
                 * xmColumnId is a long on both this card and Items_Type_702; the other xm fields
                 * also match across the two cards.
                 */
                public long xmColumnId;

                public int xmAlbumTitleRule;

                public ArrayList<AudioTab> xmAudioTab;

                public String xmApiType;

                public String souhuApi;

                public static class BaiduNewsTab {
                    public int channelId;
                    public String title;
                }

                public static class AdsList {
                    public int adIndex;
                }
            }

            public static class Items_Type_702 extends Items {
                /**
                 * Shares calcDimension and the xm fields with Items_Type_701, but keeps its tabs
                 * in newsTab.
                 */
                public int calcDimension;

                public String dalnenoAdPid;

                /**
                 * adReqCount and dalnenoAdPid appear both on the card and on each NewsTab.
                 */
                public int adReqCount;

                public long xmColumnId;

                public int xmAlbumTitleRule;

                public ArrayList<AudioTab> xmAudioTab;

                public ArrayList<NewsTab> newsTab;

                public String xmApiType;

                /**
                 * Each NewsTab has its own fetchUrl, title, adReqCount, dalnenoAdPid, videoUrl and
                 * souhuApi.
                 */
                public static class NewsTab {
                    public String fetchUrl;

                    public String title;
                    public int adReqCount;
                    public String dalnenoAdPid;
                    public String videoUrl;
                    public String souhuApi;
                }
            }

            public static class Items_Type_800 extends Items {
                public String title;
                public String subTitle;
                /**
                 * Pairs a boolean hideWhenHistoryNoExist flag with an int showHistoryItemCount,
                 * alongside the card's title and subTitle.
                 */
                public boolean hideWhenHistoryNoExist;
                public int showHistoryItemCount;
            }


        }
    }


}
