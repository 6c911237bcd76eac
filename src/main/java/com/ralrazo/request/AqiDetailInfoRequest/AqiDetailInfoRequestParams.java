/*
 * Registers situs as the one required key; setSitus stores it in the shared map and returns this
 * for chaining.
 */
package com.ralrazo.request.AqiDetailInfoRequest;

import com.ralrazo.request.RequestParams;

public class AqiDetailInfoRequestParams extends RequestParams {

    public AqiDetailInfoRequestParams() {
        needParamsList.add("situs");
    }

    public AqiDetailInfoRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
