/*
 * Sign-in config request parameters; nothing beyond the inherited RequestParams.
 */
package com.ralrazo.request.SigninConfigRequest;

import com.ralrazo.request.RequestParams;

public class SigninConfigRequestParams extends RequestParams {

    public SigninConfigRequestParams() {
    }
}
