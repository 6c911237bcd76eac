/*
 * Builds and sends the homepage weather request and turns its JSON body into a
 * CityWeatherPageResult. The constructor fixes the URL, the request method and the result object.
 * request and requestBackground pass typed params to the base class. loadResponse deserializes the
 * body into result.response, then hands the raw item list and itemsList to CardParser.parseCards.
 * CityWeatherPageOnResponseListener narrows the generic completion callback to typed success and
 * failure methods.
 */
package com.ralrazo.request.CityWeatherPageRequest;

import com.ralrazo.card.CardParser;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

import java.util.List;

public class CityWeatherPageRequest extends BaseRequest {
    
    public static final String URL = "https://api.weather.example/api/weather/homepage";

    public CityWeatherPageRequest() {
        url = URL;
        result = new CityWeatherPageResult();
        requestMethod = 0;
        urlHasInit = true;
    }


    @Override
    public void loadResponse(String resJson) {
        ((CityWeatherPageResult) result).response = fromJson(resJson, CityWeatherPageResult.Response.class);
        CityWeatherPageResult.Response.Result res = ((CityWeatherPageResult) result).response.result;
        List items = res.items;
        // When the JSON has no items, the method returns before card parsing, so itemsList stays
        // as Result initialised it.
        if (items == null)
            return;

        CardParser.parseCards(res.itemsList, items);
    }
    
    public CityWeatherPageResult request(CityWeatherPageRequestParams params) {
        return (CityWeatherPageResult)super.request(params);
    }

    /**
     * Unlike request, this first runs checkParams and returns false without calling the base when
     * the check fails.
     */
    public boolean requestBackground(CityWeatherPageRequestParams params, CityWeatherPageOnResponseListener onResponseListener) {
        if (params.checkParams() == false) 
            return false;
        else
            return super.requestBackground(params, onResponseListener);
    }

    public static abstract class CityWeatherPageOnResponseListener extends OnResponseListener {
        
        public abstract void onRequestSuccess(CityWeatherPageResult result);
        public abstract void onRequestFail(CityWeatherPageResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSucceed,
                                                     Result result) {
            // Only the isSucceed flag decides which callback runs. Both branches get the same
            // result object, cast to CityWeatherPageResult.
            if (isSucceed) {
                onRequestSuccess((CityWeatherPageResult) result);
            } else {
                onRequestFail((CityWeatherPageResult)result);
            }
        }
    }
}
