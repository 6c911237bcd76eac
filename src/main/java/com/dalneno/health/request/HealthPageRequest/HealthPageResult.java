/*
 * Holds the health page reply as plain fields that Gson fills: code, reqid and a result whose
 * wellnessItems keeps the raw entries, while wellnessItemsList receives typed Wellnessitems
 * subclasses built by HealthPageRequest.loadResponse from each entry's type.
 */
package com.dalneno.health.request.HealthPageRequest;

import com.dalneno.health.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson fills fields by name, so every field name in these classes must match its JSON key exactly,
 * e.g. click_report or dalnenoAdPid.
 */
public class HealthPageResult extends RequestResult {
    public Response response;
    public static class Response {
        public int code;
        public String reqid;

        /* ---------------------- result ---------------------- */
        public Result result;
        public static class Result {
            public List wellnessItems;
            /**
             * As a transient field it is ignored by Gson when parsing; it starts empty and is
             * filled by HealthPageRequest.loadResponse.
             */
            public transient ArrayList<Wellnessitems> wellnessItemsList = new ArrayList<Wellnessitems>();
            /**
             * Parsed first for every entry just to read type, which then picks the subclass to
             * parse into.
             */
            public static class Wellnessitems {
                public int type;
            }

            /**
             * Carries nothing beyond type.
             */
            public static class Wellnessitems_Type_1310 extends Wellnessitems {

            }

            /**
             * fetchUrl is the only extra field here, as in the 710 and 1330 variants.
             */
            public static class Wellnessitems_Type_1300 extends Wellnessitems {
                public String fetchUrl;
            }

            public static class Wellnessitems_Type_710 extends Wellnessitems {
                public String fetchUrl;
            }

            /**
             * The 600 variant adds both dalnenoAdPid and fetchUrl, while 601 has only
             * dalnenoAdPid.
             */
            public static class Wellnessitems_Type_600 extends Wellnessitems {
                public String dalnenoAdPid;
                public String fetchUrl;
            }

            public static class Wellnessitems_Type_601 extends Wellnessitems {
                public String dalnenoAdPid;
            }

            /**
             * Richest variant: title and subtitle plus nested tools, info and more objects that
             * are parsed in the same pass.
             */
            public static class Wellnessitems_Type_1320 extends Wellnessitems {
                public String title;
                public String subtitle;
                public ArrayList<Tools> tools;
                public Info info;
                public More more;
                public static class Tools {
                    public String icon;
                    public String title;
                    public String act;
                    public String click_report;
                }
                public static class More {
                    public String title;
                    public String act;
                    public String click_report;
                }
                /**
                 * Info carries both an imageItems list and a single image and act of its own;
                 * style is kept as a plain int.
                 */
                public static class Info {
                    public int style;
                    public String text;
                    public ArrayList<ImageItems> imageItems;
                    public static class ImageItems {
                        public String image;
                        public String act;
                    }

                    public String image;
                    public String act;
                }
            }

            public static class Wellnessitems_Type_1330 extends Wellnessitems {
                public String fetchUrl;
            }
        }
    }
}
