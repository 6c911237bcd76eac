/*
 * Marks target as required in the constructor and fills it through setTarget, both under the query
 * key target.
 */
package com.ralrazo.request.ConstellationFortuneInfoRequest;

import com.ralrazo.request.RequestParams;

public class ConstellationFortuneInfoRequestParams extends RequestParams {

    public ConstellationFortuneInfoRequestParams() {
        needParamsList.add("target");
    }

    public ConstellationFortuneInfoRequestParams setTarget(String target) {
        requestParamsMap.put("target", target);
        return this;
    }
}
