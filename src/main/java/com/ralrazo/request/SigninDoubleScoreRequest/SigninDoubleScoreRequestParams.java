/*
 * Double-score sign-in request parameters; nothing beyond the inherited RequestParams.
 */
package com.ralrazo.request.SigninDoubleScoreRequest;

import com.ralrazo.request.RequestParams;

public class SigninDoubleScoreRequestParams extends RequestParams {

    public SigninDoubleScoreRequestParams() {
    }
}
