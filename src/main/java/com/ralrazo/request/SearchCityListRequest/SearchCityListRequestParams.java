/*
 * Holds the search prefix: the constructor adds its name to needParamsList, and setPrefix stores
 * the text unchanged in requestParamsMap, null included, returning this.
 */
package com.ralrazo.request.SearchCityListRequest;

import com.ralrazo.request.RequestParams;

public class SearchCityListRequestParams extends RequestParams {

    public SearchCityListRequestParams() {
        needParamsList.add("prefix");
    }

    public SearchCityListRequestParams setPrefix(String prefix) {
        requestParamsMap.put("prefix", prefix);
        return this;
    }
}
