/*
 * MyPageAd request parameters; nothing beyond the inherited RequestParams.
 */
package com.ralrazo.request.MyPageAdRequest;

import com.ralrazo.request.RequestParams;

public class MyPageAdRequestParams extends RequestParams {

    public MyPageAdRequestParams() {
    }
}
