/*
 * Search parameters sent as a JSON body: foodName, page and pageSize live in jsonPostParams, not
 * in requestParamsMap.
 */
package com.dalneno.health.request.SearchFoodRequest;

import com.dalneno.health.request.RequestParams;

public class SearchFoodRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public SearchFoodRequestParams() {
        // 以JSON提交jsonPostParams
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    /**
     * Returns the JSON object itself, so the body holds its three fields; page and pageSize are 0
     * until set.
     */
    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public String foodName;
        public int page;
        public int pageSize;
    }
}
