/*
 * Sends a food search through the shared base request machinery. The constructor sets the endpoint
 * and a fresh result holder, and marks the URL as ready. loadResponse then parses the JSON body
 * into that holder. A background call returns false when the params fail their own check, so
 * nothing is sent; otherwise it is passed on to the base class. The nested listener casts the
 * generic result and sends it to the success or failure callback, chosen by status.
 */
package com.dalneno.health.request.SearchFoodRequest;

import com.dalneno.health.request.BaseRequest;
import com.dalneno.health.request.OnResponseListener;
import com.dalneno.health.request.RequestResult;

public class SearchFoodRequest extends BaseRequest {
    public static final String URL = "https://health.example/api/wellness/food/search";

    public SearchFoodRequest() {
        super();
        url = URL;
        result = new SearchFoodResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        // The cast holds because the constructor stored a SearchFoodResult in result. The parsed
        // body replaces any earlier response on that same object.
        SearchFoodResult searchFoodResult = (SearchFoodResult) result;
        searchFoodResult.response = (SearchFoodResult.Response) fromJson(response, SearchFoodResult.Response.class);
    }

    public SearchFoodResult request(SearchFoodRequestParams params) {
        return (SearchFoodResult) super.request(params);
    }

    public boolean requestBackground(SearchFoodRequestParams params, SearchFoodOnResponseListener responseListener) {
        if (!params.checkParams()) {
            return false;
        }

        return super.requestBackground(params, responseListener);
    }

    public abstract static class SearchFoodOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean status, Result result) {
            // Both callbacks get the same result object, so a failure handler can still inspect
            // whatever response was loaded.
            if (status) {
                onRequestSuccess((SearchFoodResult) result);
            } else {
                onRequestFail((SearchFoodResult) result);
            }
        }

        public abstract void onRequestSuccess(SearchFoodResult result);

        public abstract void onRequestFail(SearchFoodResult result);
    }
}
