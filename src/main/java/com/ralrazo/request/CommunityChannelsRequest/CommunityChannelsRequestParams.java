/*
 * Adds the one required hasLocation field on top of the shared community params.
 */
package com.ralrazo.request.CommunityChannelsRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class CommunityChannelsRequestParams extends CommunityBaseRequestParams {

    public CommunityChannelsRequestParams setHasLocation(boolean isLocationRealTime) {
        // The boolean becomes the text "true" or "false" before it is stored.
        requestParamsMap.put("hasLocation", ""+isLocationRealTime);
        return this;
    }

    public CommunityChannelsRequestParams() {
        needParamsList.add("hasLocation");
    }

}
