/*
 * Posts userId as json through postByJson, while the community base supplies the token.
 */
package com.ralrazo.request.CommunityUnlikeUserRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class CommunityUnlikeUserRequestParams extends CommunityBaseRequestParams {
    public JsonPostParams jsonPostParams;

    public CommunityUnlikeUserRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        /**
         * Sent as 0 if it is never set.
         */
        public long userId;
    }
}
