/*
 * Parameters for the likes-or-messages list; the constructor only runs the
 * CommunityBaseRequestParams one and adds no required names.
 */
package com.ralrazo.request.LikeOrMessageListRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class LikeOrMessageListRequestParams extends CommunityBaseRequestParams {


    public LikeOrMessageListRequestParams() {
        super();

    }


}
