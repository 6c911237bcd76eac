/*
 * Parameters for the comment list: sceneId and lastId, both registered as required and both passed
 * as strings, unlike the long id setters in the other params classes.
 */
package com.ralrazo.request.PostCommentsRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class PostCommentsRequestParams extends CommunityBaseRequestParams {

    public PostCommentsRequestParams() {
        super();
        needParamsList.add("sceneId");
        needParamsList.add("lastId");
    }

    public PostCommentsRequestParams setLastId(String lastId) {
        // The value is stored as given, with no conversion.
        requestParamsMap.put("lastId", lastId);
        return this;
    }

    public PostCommentsRequestParams setSceneId(String sceneId) {
        requestParamsMap.put("sceneId", sceneId);
        return this;
    }
}
