/*
 * Holds the one required parameter, the post id, stored as a decimal string.
 */
package com.ralrazo.request.PostInformationRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class PostInformationRequestParams extends CommunityBaseRequestParams {

    public PostInformationRequestParams() {
        super();
        needParamsList.add("id");
    }

    public PostInformationRequestParams setId(long id) {
        // For example, 1005 becomes "1005".
        requestParamsMap.put("id", "" + id);
        return this;
    }
}
