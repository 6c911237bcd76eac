/*
 * Holds the parsed channels reply: a code, error text, a request id, and a list of channels. Each
 * channel may carry sub-channels with the same name, title, fetchUrl and reportInfo fields plus
 * autoLocation.
 */
package com.ralrazo.request.CommunityChannelsRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class CommunityChannelsResult extends RequestResult {

    public CommunityChannelsResult.Response response;

    public static class Response {

        public int code;

        public String error;

        public String reqid;

        public CommunityChannelsResult.Response.Result result;

        public static class Result {

            public ArrayList<Items> items;

            public static class Items {

                public int id;

                public String name;

                public String fetchUrl;

                public String title;

                public String reportInfo;

                /**
                 * Nesting stops at one level, since SubChannels has no list of its own.
                 */
                public ArrayList<SubChannels> subChannels;

                public static class SubChannels {

                    public int id;

                    public String name;

                    public String fetchUrl;

                    public String title;

                    public String reportInfo;

                    public boolean autoLocation;

                }

            }

        }

    }

}
