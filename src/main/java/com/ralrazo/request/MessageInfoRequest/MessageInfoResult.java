/*
 * Holds the parsed unread-message summary: a totalUnread count plus, for received comments and
 * received likes, an unread count and a fetchUrl string, wrapped with the response code and reqid.
 */
package com.ralrazo.request.MessageInfoRequest;

import com.ralrazo.request.RequestResult;

public class MessageInfoResult extends RequestResult {


    public Response response;


    public static class Response {

        public Result result;
        public int code;
        public String reqid;

        public static class Result {

            public CommentsReceived commentsReceived;
            public LikesReceived likesReceived;
            public int totalUnread;

            public static class CommentsReceived {

                public int unreadCommentNum;
                public String fetchUrl;
            }

            public static class LikesReceived {

                public int unreadLikesNum;
                public String fetchUrl;
            }
        }
    }


}
