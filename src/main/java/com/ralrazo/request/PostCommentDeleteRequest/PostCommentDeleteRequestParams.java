/*
 * Holds the single required parameter, a numeric id, in the inherited string map.
 */
package com.ralrazo.request.PostCommentDeleteRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class PostCommentDeleteRequestParams extends CommunityBaseRequestParams {

    public PostCommentDeleteRequestParams() {
        super();
        needParamsList.add("id");
    }

    public PostCommentDeleteRequestParams setId(long id) {
        // Stored as a decimal string, so 42 becomes "42".
        requestParamsMap.put("id", "" + id);
        return this;
    }
}
