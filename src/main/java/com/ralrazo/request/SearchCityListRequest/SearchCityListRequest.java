/*
 * Sends the city search as a typed call. The constructor fixes the endpoint and a fresh
 * SearchCityListResult, and loadResponse fills that result from the reply text into the nested
 * Response tree. request and requestBackground accept only SearchCityListRequestParams. The
 * background path runs checkParams before the base call, then answers through the nested listener,
 * which casts the result and chooses between two callbacks.
 */
package com.ralrazo.request.SearchCityListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SearchCityListRequest extends BaseRequest {

    public static final  String URL = "https://weatherapi.example/api/situs/search";

    /**
     * Sets the inherited state the base call works from; result is the object loadResponse fills
     * and request hands back.
     */
    public SearchCityListRequest() {
        url       = URL;
        result    = new SearchCityListResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        SearchCityListResult r = (SearchCityListResult) result;
        r.response = fromJson(data, SearchCityListResult.Response.class);
    }

    public SearchCityListResult request(SearchCityListRequestParams requestParams) {
        return (SearchCityListResult) super.request(requestParams);
    }

    public boolean requestBackground(SearchCityListRequestParams requestParams, SearchCityListOnResponseListener onResponseListener) {
        // When checkParams fails, false comes back at once and the listener is never passed on.
        if ( !requestParams.checkParams() ) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class SearchCityListOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if ( success ) {
                onRequestSuccess((SearchCityListResult) result);
            } else {
                onRequestFail((SearchCityListResult) result);
            }
        }
        public abstract void onRequestSuccess(SearchCityListResult result);
        public abstract void onRequestFail(SearchCityListResult result);
    }
}
