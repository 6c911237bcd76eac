/*
 * Holds the parsed likes-or-messages list: response mirrors the JSON body, with code and reqid
 * beside a result that carries the page's items and a nextPage string.
 */
package com.ralrazo.request.LikeOrMessageListRequest;

import com.ralrazo.forum.bean.CommunityMessageCardData;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class LikeOrMessageListResult extends RequestResult {

    public Response response;


    public static class Response {

        public Result result;
        public int code;
        public String reqid;

        public static class Result {

            public ArrayList<Items> items;
            public String nextPage;

            /**
             * Each item extends CommunityMessageCardData, so a parsed entry can be handed wherever
             * that card type is expected.
             */
            public static class Items extends CommunityMessageCardData {

                public long sceneId;
                public long createTime;
                public int userId;
                public String content;
                public String text;
                public long id; // 点赞id或者评论id.
                public long uapUid; // 点赞人id或者评论人id.
                public String image; // 获取的图片.
            }
        }
    }


}
