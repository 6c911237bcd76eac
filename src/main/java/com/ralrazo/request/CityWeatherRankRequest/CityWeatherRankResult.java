/*
 * Maps the ranking response onto plain public-field classes. Response holds Result, whose items
 * list holds sections that each have a name, left and right Header objects, a RankingList, an int
 * selectedRanking and a compareText string.
 */
package com.ralrazo.request.CityWeatherRankRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class CityWeatherRankResult extends RequestResult {
    
    /**
     * Starts null; CityWeatherRankRequest.loadResponse assigns it.
     */
    public Response response;
    
    
    public static class Response {
        
        public Result result;
        
        public static class Result {
            
            public ArrayList<Items> items;

            public static class Items {
                public String name;
                public Header left;
                public Header right;
                public RankingList rankingList;
                public int selectedRanking;
                public String compareText;

                public static class RankingList {
                    /**
                     * fields holds desc and name pairs kept apart from items, whose rows each hold
                     * an int ranking, a city and an info string.
                     */
                    public ArrayList<Fields> fields;
                    public ArrayList<RankingListItems> items;

                    public static class RankingListItems {
                        public int ranking;
                        public String city;
                        public String info;
                    }

                    public static class Fields {
                        public String desc;
                        public String name;
                    }
                }

                public static class Header {
                    public String title;
                    public String info;
                    public String city;
                }
            }
        }
    }
}
