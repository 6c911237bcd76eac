/*
 * Adds nothing to RequestParams, so an instance carries only base-class settings.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.RequestParams;

public class AlmanacPageInfoRequestParams extends RequestParams {

    public AlmanacPageInfoRequestParams() {
    }
}
