/*
 * Reply shape for a comment page: a result holding an item list and a nextPage string, plus a
 * status code, an error text and a request id.
 */
package com.ralrazo.request.PostCommentsRequest;

import com.ralrazo.forum.bean.CommunityCommentCardData;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class PostCommentsResult extends RequestResult {
    public Response response;
    public static class Response {
        public Result result;
        public int code;
        public String error;
        public String reqid;

        public static class Result {
            public ArrayList<Items> items;
            public String nextPage;

            /**
             * Each comment extends CommunityCommentCardData, and PostCommentPublishResult and
             * PostInformationResult reuse this type.
             */
            public static class Items extends CommunityCommentCardData {
                public long id;
                public long sceneId;
                public long createTime;
                public long userId;
                public String text;//内容
                public long uapUid;
            }
        }
    }
}
