/*
 * Each Items object mirrors one element of the hot-scene array, reached through the items key that
 * HotSceneRequest.loadResponse wraps around the body. Each Items holds flat fields plus small
 * nested objects such as comments, cover, creator and location.
 */
package com.ralrazo.request.HotSceneRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class HotSceneResult extends RequestResult {

    public Response response;

    public static class Response {
        /**
         * This field name must stay items to match the wrapper key added in
         * HotSceneRequest.loadResponse.
         */
        public ArrayList<Items> items;

        public static class Items {
            public String adflag;
            public String approve_stat;
            public String c_comment_on;

            /**
             * Counts are typed unevenly: comments, favors and see hold num as String, while photos
             * holds it as int.
             */
            public Comments comments;

            public static class Comments {
                public String num;
            }

            public Cover cover;

            public static class Cover {
                public String id;
            }

            /**
             * Held as int, so the JSON value must be a whole number within int range.
             */
            public int create_time;

            public Creator creator;

            public static class Creator {
                public int id;
            }

            public String desc;

            public Favors favors;

            public static class Favors {
                public String num;
            }

            public int hotscore;
            public String id;

            public Location location;

            public static class Location {
                public String address;
                public String address_short;
                public String city;
            }

            public Photos photos;

            public static class Photos {
                public int num;
            }

            public Recommend recommend;

            public static class Recommend {
                public int score;
            }

            public See see;

            public static class See {
                public String num;
            }

            public String source;
            public String weather_stat;
        }
    }
}
