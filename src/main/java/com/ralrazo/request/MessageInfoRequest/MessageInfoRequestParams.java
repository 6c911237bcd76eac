/*
 * Parameters for the unread-message summary; the constructor only runs the
 * CommunityBaseRequestParams one.
 */
package com.ralrazo.request.MessageInfoRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class MessageInfoRequestParams extends CommunityBaseRequestParams {



    public MessageInfoRequestParams() {
        super();

    }


}
