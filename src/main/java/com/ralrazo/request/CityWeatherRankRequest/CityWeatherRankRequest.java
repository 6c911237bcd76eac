/*
 * Builds and sends the city ranking request and stores its JSON body as a CityWeatherRankResult.
 * The constructor fixes the URL, the request method and the result object. request and
 * requestBackground pass typed params to the base class. loadResponse only deserializes into
 * result.response, with no card parsing. CityWeatherRankOnResponseListener splits the completion
 * callback into typed success and failure methods.
 */
package com.ralrazo.request.CityWeatherRankRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityWeatherRankRequest extends BaseRequest {
    
    public static final String URL = "https://api.weather.example/api/weather/ranking";

    public CityWeatherRankRequest() {
        url = URL;
        result = new CityWeatherRankResult();
        requestMethod = 0;

        urlHasInit = true;
    }

    
    @Override
    public void loadResponse(String resJson) {
        ((CityWeatherRankResult)result).response = fromJson(resJson, CityWeatherRankResult.Response.class);
    }
    
    public CityWeatherRankResult request(CityWeatherRankRequestParams params) {
        return (CityWeatherRankResult)super.request(params);
    }

    public boolean requestBackground(CityWeatherRankRequestParams params, CityWeatherRankOnResponseListener onResponseListener) {
        // Returns false without calling the base when checkParams fails; request performs no such
        // check.
        if (params.checkParams() == false) 
            return false;
        else
            return super.requestBackground(params, onResponseListener);
    }

    public static abstract class CityWeatherRankOnResponseListener extends OnResponseListener {
        
        public abstract void onRequestSuccess(CityWeatherRankResult result);
        public abstract void onRequestFail(CityWeatherRankResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSucceed,
                                                     Result result) {
            // Both branches cast the same result object to CityWeatherRankResult; only isSucceed
            // decides which callback runs.
            if (isSucceed) {
                onRequestSuccess((CityWeatherRankResult) result);
            } else {
                onRequestFail((CityWeatherRankResult)result);
            }
        }
    }
}
