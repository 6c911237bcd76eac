/*
 * Builds the ranking parameters: the constructor lists the three keys in needParamsList and each
 * chained setter stores its value in requestParamsMap under the same key.
 */
package com.dalneno.health.request.FoodRankInfoRequest;

import com.dalneno.health.request.RequestParams;

public class FoodRankInfoRequestParams extends RequestParams {
    public FoodRankInfoRequestParams() {
        needParamsList.add("type");
        needParamsList.add("filterItemId");
        needParamsList.add("filterCateId");
    }

    public FoodRankInfoRequestParams setType(String ranktype) {
        requestParamsMap.put("type", ranktype);
        return this;
    }

    public FoodRankInfoRequestParams setFilterItemId(int id) {
        // Ints are stored as decimal strings, e.g. setFilterItemId(42) stores "42".
        requestParamsMap.put("filterItemId", ""+id);
        return this;
    }

    public FoodRankInfoRequestParams setFilterCateId(int id) {
        requestParamsMap.put("filterCateId", ""+id);
        return this;
    }

}
