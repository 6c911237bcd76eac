/*
 * Posts the report fields as json: postByJson makes BaseRequest serialize getPostParams with Gson,
 * and the community base adds tqToken to the common params.
 */
package com.ralrazo.request.CommunityReportUserRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class CommunityReportUserRequestParams extends CommunityBaseRequestParams {
    public JsonPostParams jsonPostParams;

    public CommunityReportUserRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        /**
         * Gson writes unset long ids as 0.
         */
        public long userId;
        public long sceneId;
        public String typeName;
        public String description;
    }
}
