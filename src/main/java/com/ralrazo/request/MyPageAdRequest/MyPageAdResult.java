/*
 * Holds the ad response: items keeps the raw JSON entries as parsed, while itemsList receives the
 * typed cards that MyPageAdRequest.loadResponse builds from them.
 */
package com.ralrazo.request.MyPageAdRequest;

import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class MyPageAdResult extends RequestResult {

    public Response response;


    public static class Response {

        public ArrayList<Response.Items> itemsList = new ArrayList<Response.Items>();

        public List items;
        public String appstate;


        /**
         * The card with type 5300 carries its own nested items, each made of a title, logo and act
         * string.
         */
        public static class Items_Type_5300 extends Response.Items {

            public ArrayList<Items> items;


            public static class Items {

                public String title;
                public String logo;
                public String act;
            }
        }

        public static class Items extends BaseCardData {
        }
    }


}
