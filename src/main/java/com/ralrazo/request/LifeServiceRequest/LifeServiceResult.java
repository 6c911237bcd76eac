/*
 * Holds the life-service page in two forms: items keeps the list exactly as the JSON parser builds
 * it, and itemsList holds the BaseCardData objects that LifeServiceRequest.loadResponse gets from
 * CardParser.parseCards. The Items_Type_ classes are the card shapes, each a subclass of Items and
 * so of BaseCardData, carrying only the fields for its kind.
 */
package com.ralrazo.request.LifeServiceRequest;

import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class LifeServiceResult extends RequestResult {

    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            /**
             * Raw List with no element type, so the parser picks the element objects; the typed
             * cards live in itemsList.
             */
            public List items;
            /**
             * Transient keeps this list out of Java serialization; it is filled by CardParser
             * rather than read from items.
             */
            public transient ArrayList<BaseCardData> itemsList = new ArrayList<>();

            /**
             * Empty base for the card shapes, so each can be stored in itemsList as BaseCardData.
             */
            public static class Items extends BaseCardData {
            }

            public static class Items_Type_600 extends Items {
                public String dalnenoAdPid;
            }

            public static class Items_Type_601 extends Items {
                public String dalnenoAdPid;
            }

            public static class Items_Type_800 extends Items {
                public String title;
                public String subTitle;
                public int showHistoryItemCount;
                public boolean hideWhenHistoryNoExist;
            }

            public static class Items_Type_5001 extends Items {
                public String dalnenoAdPid;
                public Title title;

                public static class Title {
                    public String icon;
                    public String name;
                }
            }

            /**
             * Carries two ad ids, dalnenoAdPid1 and dalnenoAdPid2, where the other types carry one
             * dalnenoAdPid.
             */
            public static class Items_Type_5002 extends Items {
                public String dalnenoAdPid1;
                public String dalnenoAdPid2;
            }

            /**
             * The richest card shape: besides title and subtitle it nests an info block, a tools
             * list with toolColumnCount and toolStyle, and a more entry. Each tool has title, act
             * and icon, and more has title and act.
             */
            public static class Items_Type_1130 extends Items {
                public String title;
                public String subtitle;
                public Info info;
                public int toolColumnCount;
                public int toolStyle;
                public ArrayList<Tools> tools;
                public More more;

                /**
                 * Info can carry a single image and text, or a list of imageItems with an
                 * imageCount, plus a bottom pair of left and right strings.
                 */
                public static class Info {
                    public int style;
                    public String image;
                    public String text;
                    public String act;
                    public ArrayList<ImageItems> imageItems;
                    public int imageCount;
                    public Bottom bottom;

                    public static class Bottom {
                        public String left;
                        public String right;
                    }

                    public static class ImageItems {
                        public String image;
                        public String act;
                    }
                }

                public static class Tools {
                    public String title;
                    public String act;
                    public String icon;
                }

                public static class More {
                    public String title;
                    public String act;
                }
            }
        }
    }
}
