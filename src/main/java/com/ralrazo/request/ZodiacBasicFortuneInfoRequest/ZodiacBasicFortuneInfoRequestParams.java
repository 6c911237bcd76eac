/*
 * Zodiac basic fortune request parameters: target is registered as required and is set through
 * setTarget, which returns this for chaining.
 */
package com.ralrazo.request.ZodiacBasicFortuneInfoRequest;

import com.ralrazo.request.RequestParams;

public class ZodiacBasicFortuneInfoRequestParams extends RequestParams {

    public ZodiacBasicFortuneInfoRequestParams() {
        needParamsList.add("target");
    }

    public ZodiacBasicFortuneInfoRequestParams setTarget(String target) {
        requestParamsMap.put("target", target);
        return this;
    }
}
