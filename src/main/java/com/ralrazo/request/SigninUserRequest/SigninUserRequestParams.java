/*
 * Sign-in user status request parameters; nothing beyond the inherited RequestParams.
 */
package com.ralrazo.request.SigninUserRequest;

import com.ralrazo.request.RequestParams;

public class SigninUserRequestParams extends RequestParams {

    public SigninUserRequestParams() {
    }
}
