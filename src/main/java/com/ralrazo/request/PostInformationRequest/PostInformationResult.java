/*
 * Reply shape for a single post's details. The post extends CommunityPostCardData and adds
 * location ids, counters, a liked flag, photo and tag lists, and an embedded page of comments
 * whose items reuse the Items type from PostCommentsResult. A status code, an error text and a
 * request id sit beside the result.
 */
package com.ralrazo.request.PostInformationRequest;

import com.ralrazo.forum.bean.CommunityPostCardData;
import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class PostInformationResult extends RequestResult {
    public Response response;
    public static class Response {
        public Result result;
        public int code;
        public String error;
        public String reqid;

        public static class Result extends CommunityPostCardData {
            public int areaId;
            public String address;
            public Comments comments;
            /**
             * Photos and tags carry string ids, while the post and its comments use long ids.
             */
            public ArrayList<Photos> photos;
            public ArrayList<Tags> tags;
            public long createTime;
            public int provinceId;
            public int categoryId;
            public long id;
            public long userId;
            public String content;//内容
            public int likeNum;
            public int commentNum;
            public int readNum;
            public long uapUid;
            public int cityId;

            public boolean liked;
            /**
             * Tags share image, id, type and createTime with Photos and add a title.
             */
            public static class Tags {
                public String image;
                public String id;
                public String title;
                public int type;
                public long createTime;
            }

            public static class Photos {
                public String image;
                public String id;
                public int type;
                public long createTime;
                public long sceneId;
                public int height;
                public String original;
                public int width;
            }

            /**
             * Matches the comment list page, with items plus a nextPage string, so the same item
             * handling applies.
             */
            public static class Comments {
                public ArrayList<PostCommentsResult.Response.Result.Items> items;
                public String nextPage;
            }
        }
    }
}
