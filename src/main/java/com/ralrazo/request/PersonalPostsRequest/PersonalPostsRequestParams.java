/*
 * Builds the posts query: the constructor lists userId and lastId in needParamsList, and the
 * setters store those same keys in requestParamsMap as strings, returning this so calls chain.
 */
package com.ralrazo.request.PersonalPostsRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class PersonalPostsRequestParams extends CommunityBaseRequestParams {
    public PersonalPostsRequestParams() {
        super();

        needParamsList.add("userId");
        needParamsList.add("lastId");
    }

    public PersonalPostsRequestParams setLastId(String lastId){
        this.requestParamsMap.put("lastId",lastId);
        return this;
    }

    public PersonalPostsRequestParams setUserId(long userId) {
        // userId is turned into its decimal text, so 42 becomes "42".
        this.requestParamsMap.put("userId", "" + userId);
        return this;
    }
}
