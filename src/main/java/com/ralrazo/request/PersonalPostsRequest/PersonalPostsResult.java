/*
 * Holds one page of a user's posts: code, reqid and error sit beside a result whose items use
 * PostInformationResult.Response.Result as their element type, together with a nextPage string.
 */
package com.ralrazo.request.PersonalPostsRequest;

import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class PersonalPostsResult extends RequestResult {


    public Response response;

    public static class Response {

        public Result result;
        public int code;
        public String reqid;
        public String error;

        public static class Result {

            public String nextPage;
            public ArrayList<PostInformationResult.Response.Result> items;

        }
    }

}
