/*
 * Wraps the locate endpoint with method code 0, a fixed URL and a CityInfoByLocationResult created
 * up front. loadResponse parses the reply JSON into the nested Response. request returns the base
 * result cast to this type. requestBackground first checks the parameters and only then delegates.
 * The listener routes completion to success or failure by the isSuccess flag.
 */
package com.ralrazo.request.CityInfoByLocationRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityInfoByLocationRequest extends BaseRequest {
    public final static String URL = "https://weatherapi.provider.example/api/situs/locate";

    public CityInfoByLocationRequest() {
        url = URL;
        result = new CityInfoByLocationResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String json) {
        ((CityInfoByLocationResult) result).response = fromJson(json, CityInfoByLocationResult.Response.class);
    }

    public CityInfoByLocationResult request(CityInfoByLocationRequestParams params) {
        return (CityInfoByLocationResult) super.request(params);
    }

    public boolean requestBackground(CityInfoByLocationRequestParams params, CityInfoByLocationOnResponseListener requestBackgroundListener) {
        // A false checkParams ends the call with false and no background work, so callers must
        // test the return value.
        if (!params.checkParams())
            return false;
        return super.requestBackground(params, requestBackgroundListener);
    }

    /**
     * Subclasses implement only the two typed methods; onComplete does the cast and the branch for
     * them.
     */
    public static abstract class CityInfoByLocationOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((CityInfoByLocationResult) result);
            } else {
                onRequestFail((CityInfoByLocationResult) result);
            }
        }

        public abstract void onRequestSuccess(CityInfoByLocationResult result);

        public abstract void onRequestFail(CityInfoByLocationResult result);

    }
}
