/*
 * Fetches forty days of daily weather from a fixed endpoint. The constructor presets the URL and a
 * fresh FortyDaysWeatherInfoResult, and loadResponse parses the response text into it. The typed
 * request and requestBackground methods forward to BaseRequest and cast its result back. The
 * nested listener routes the base onComplete callback to typed success or failure handlers.
 */
package com.ralrazo.request.FortyDaysWeatherInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FortyDaysWeatherInfoRequest extends BaseRequest {

    public static final String URL = "https://api.weather.example/api/weather/data";

    public FortyDaysWeatherInfoRequest() {
        url = URL;
        result = new FortyDaysWeatherInfoResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    public static abstract class FortyDaysWeatherInfoOnResponseListener extends OnResponseListener {

        @Override
        public  <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((FortyDaysWeatherInfoResult) result);
            } else {
                onRequestFail((FortyDaysWeatherInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(FortyDaysWeatherInfoResult result);
        public abstract void onRequestFail(FortyDaysWeatherInfoResult result);
    }

    /**
     * The parsed Response replaces any earlier one on the result object that the constructor
     * created.
     */
    @Override
    public void loadResponse(String resultStr) {
        ((FortyDaysWeatherInfoResult) result).response = fromJson(resultStr, FortyDaysWeatherInfoResult.Response.class);
    }

    public FortyDaysWeatherInfoResult request(FortyDaysWeatherInfoRequestParams params) {
        return (FortyDaysWeatherInfoResult) super.request(params);
    }

    public boolean requestBackground(FortyDaysWeatherInfoRequestParams params, FortyDaysWeatherInfoOnResponseListener listener) {
        // Rejected params return false before any request is made.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }
}
