/*
 * Posts a JSON body: postByJson is set, and getPostParams returns a JsonPostParams with no fields,
 * so the body carries nothing of its own.
 */
package com.ralrazo.request.UserLoginRenewalRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class UserLoginRenewalRequestParams extends CommunityBaseRequestParams {
    public JsonPostParams jsonPostParams;

    public UserLoginRenewalRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }


    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {

    }
}
