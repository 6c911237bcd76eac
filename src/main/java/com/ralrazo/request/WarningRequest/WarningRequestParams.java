/*
 * Warning request parameters: situs is registered as required and is set through setSitus, which
 * returns this for chaining.
 */
package com.ralrazo.request.WarningRequest;

import com.ralrazo.request.RequestParams;

public class WarningRequestParams extends RequestParams {

    public WarningRequestParams() {
        needParamsList.add("situs");
    }

    public WarningRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
