/*
 * Holds the one required parameter, the post id, as a string in the inherited map.
 */
package com.ralrazo.request.PostDeleteRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class PostDeleteRequestParams extends CommunityBaseRequestParams {

    public PostDeleteRequestParams() {
        super();
        needParamsList.add("id");
    }

    public PostDeleteRequestParams setId(long id) {
        // For example, 7 is stored as "7".
        requestParamsMap.put("id", "" + id);
        return this;
    }
}
