/*
 * Declares no parameter names or setters of its own.
 */
package com.ralrazo.request.HotCityRequest;

import com.ralrazo.request.RequestParams;

public class HotCityRequestParams extends RequestParams {

    public HotCityRequestParams() {

    }
}
