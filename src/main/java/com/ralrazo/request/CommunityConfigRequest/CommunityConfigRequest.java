/*
 * Fetches the community config from a fixed URL, parses the JSON reply into a
 * CommunityConfigResult, and passes it to the caller either as the return of request or through
 * the listener. The url, result holder and method code set in the constructor are what
 * loadResponse and the base calls depend on.
 */
package com.ralrazo.request.CommunityConfigRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CommunityConfigRequest extends BaseRequest {

    public static final String URL = "https://weather-service.example/api/scene/config";

    public CommunityConfigRequest() {
        url = URL;
        result = new CommunityConfigResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    /**
     * Fills the response field of the result object created in the constructor.
     */
    @Override
    public void loadResponse(String response) {
        ((CommunityConfigResult)result).response = fromJson(response,  CommunityConfigResult.Response.class);
    }

    public  CommunityConfigResult request(CommunityConfigRequestParams params) {
        return (CommunityConfigResult)super.request(params);
    }

    /**
     * The params class declares no fields of its own, so checkParams here relies on whatever
     * RequestParams checks.
     */
    public  boolean requestBackground(CommunityConfigRequestParams params, CommunityConfigOnResponseListener responseListener) {
        if (!params.checkParams( )) {
            return false;
        }

        return super.requestBackground(params, responseListener);
    }

    public static abstract class CommunityConfigOnResponseListener extends OnResponseListener {

        /**
         * Casts the result to CommunityConfigResult before calling onRequestSuccess or
         * onRequestFail, as chosen by assumeSuccess.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean assumeSuccess, Result result) {
            if(assumeSuccess) {
                onRequestSuccess((CommunityConfigResult)result);
            } else{
                onRequestFail((CommunityConfigResult)result);
            }
        }

        public abstract void onRequestSuccess(CommunityConfigResult response);

        public abstract void onRequestFail(CommunityConfigResult response);

    }

}
