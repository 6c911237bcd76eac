/*
 * Plain data holder shaped like the detail response JSON. response.result carries the food's
 * scalar fields, lists of info and property entries, and a banner ad id, while status and error
 * fields come from RequestResult.
 */
package com.dalneno.health.request.FoodDetailInfoRequest;

import com.dalneno.health.request.RequestResult;

import java.util.ArrayList;

public class FoodDetailInfoResult extends RequestResult {
    /**
     * Set by FoodDetailInfoRequest.loadResponse from the parsed body; null before that runs.
     */
    public Response response;

    public static class Response {

        public Result result;

        public static class Result {
            public int id;
            public int suitableFood;
            public int avoidFood;
            public String name;
            public String calories;
            public String caloriesTag;
            public String gi;
            public String giTag;
            public String gl;
            public String glTag;
            public String imageUrl;
            public ArrayList<Infos> infos;
            public ArrayList<Property> property;
            public BannerAd bannerAd;

            public static class Infos {
                public String title;
                public String content;
                public String act;
            }

            public static class Property {
                public String title;
                public String act;
            }

            public static class BannerAd {
                public String dalnenoAdPid;
            }
        }


    }
}
