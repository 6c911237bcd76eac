/*
 * Describes the almanac page reply as plain classes bound from JSON. Response holds the raw items
 * list read from the body and a transient itemsList that AlmanacPageInfoRequest fills with typed
 * entries. Every top-level entry class extends Response.Items, whose type field selects the class;
 * the number in each Items_Type_* name is the type value that routes an entry to it.
 * Items_Type_9101 repeats the same raw-list and typed-list pair for its own nested entries.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.request.RequestResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlmanacPageInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        /**
         * Left untyped so Gson keeps each element generic; loadResponse re-reads every element
         * into its concrete class.
         */
        public List items;

        /**
         * Transient, so JSON parsing neither reads nor writes it. Only loadResponse adds to it,
         * and it starts as an empty list.
         */
        public transient ArrayList<Items> itemsList = new ArrayList<>();

        /**
         * Holds only the type discriminator; parsing an entry as this class reads type and ignores
         * every other key.
         */
        public static class Items {
            public int type;
        }

        public static class Items_Type_600 extends Items {
            public String fetchUrl;
            public String dalnenoAdPid;
        }

        public static class Items_Type_701 extends Items {
            public ArrayList<AdsList> adsList;
            public int calcDimension;
            public String fetchUrl;
            public String souhuApi;
            public String xmApiType;
            public long xmColumnId;
            public int xmAlbumTitleRule;
            public ArrayList<AudioTab> xmAudioTab;

            public static class AdsList {
                public String fetchUrl;
                public String videoUrl;
                public int adIndex;
            }
        }

        /**
         * Carries nothing beyond type, so its position in itemsList is all it conveys.
         */
        public static class Items_Type_1110 extends Items {
        }

        /**
         * Like Items_Type_1110, only type is read.
         */
        public static class Items_Type_1120 extends Items {
        }

        public static class Items_Type_1130 extends Items {
            public String title;
            public int toolColumnCount;
            public int toolStyle;
            public String subtitle;
            public Info info;
            public ArrayList<Tools> tools;
            public More more;

            public static class Info {
                public int style;
                public String text;
                public Bottom bottom;
                public String act;
                public String image;
                public int imageCount;
                public ArrayList<ImageItems> imageItems;

                public static class ImageItems {
                    public String act;
                    public String image;
                }

                public static class Bottom {
                    public String left;
                    public String right;
                }
            }

            public static class Tools {
                public String icon;
                public String title;
                public String act;
            }

            public static class More {
                public String title;
                public String act;
            }
        }

        public static class Items_Type_1140 extends Items {
            public String title;
            public String subtitle;
            public String image;
            public Button button;

            public static class Button {
                public String text;
                public String act;
            }
        }

        public static class Items_Type_1900 extends Items {
            public String fetchUrl;
        }

        public static class Items_Type_2200 extends Response.Items {
            /**
             * This field is a single object, not a list, even though its JSON key is items. Inside
             * this class the name Items means the nested class below, so the extends clause spells
             * out Response.Items to reach the shared base.
             */
            public Items items;

            public static class Items {
                public ArrayList<Groups> groups;
                public String title;
                public More more;

                public static class Groups {
                    /**
                     * Reads the JSON key items into toolItems.
                     */
                    @SerializedName("items")
                    public ArrayList<ToolItems> toolItems;

                    public static class ToolItems {
                        public String icon;
                        public String title;
                        public String act;
                        public Stat stat;

                        public static class Stat {
                            public String label;
                        }
                    }
                }

                public static class More {
                    public String act;
                }
            }
        }

        public static class Items_Type_9101 extends Response.Items {
            /**
             * Another raw list resolved in loadResponse; itemsList below receives only entries of
             * type 2000 and stays empty when items is null.
             */
            public List items;
            public transient ArrayList<Items> itemsList = new ArrayList<>();

            /**
             * A separate base from Response.Items, so nested entries are typed apart from
             * top-level ones and cannot be added to the outer itemsList.
             */
            public static class Items {
                public int type;
            }

            public static class Items_Type_2000 extends Items {
                public String bg;
            }
        }
    }
}
