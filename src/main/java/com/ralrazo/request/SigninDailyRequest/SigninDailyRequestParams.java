/*
 * Daily sign-in request parameters; nothing beyond the inherited RequestParams.
 */
package com.ralrazo.request.SigninDailyRequest;

import com.ralrazo.request.RequestParams;

public class SigninDailyRequestParams extends RequestParams {

    public SigninDailyRequestParams() {
    }
}
