/*
 * Adds no parameters beyond what RequestParams itself provides.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.ralrazo.request.RequestParams;

public class GetOldUserIdRequestParams extends RequestParams {

    public GetOldUserIdRequestParams() {
    }
}
