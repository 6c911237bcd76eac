/*
 * Fetches the holiday theme from a fixed URL through BaseRequest. The constructor fixes the URL
 * and creates the result, and loadResponse fills that result from the JSON body. request hands it
 * back cast to FestivalThemeResult. requestBackground starts only after checkParams passes, and
 * its listener casts the result and routes to typed success or failure callbacks.
 */
package com.ralrazo.request.FestivalThemeRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FestivalThemeRequest extends BaseRequest {
    
    public static final String URL = "https://api.weather.example/api/holidays/theme";
    
    /**
     * The URL is fixed, so urlHasInit is set to true.
     */
    public FestivalThemeRequest() {
        result = new FestivalThemeResult();
        requestMethod = 0;
        url = URL;
        urlHasInit = true;
    }

    /**
     * Parses into the result object the constructor created, which request then returns.
     */
    @Override
    public void loadResponse(String response) {
        ((FestivalThemeResult) result).response = fromJson(response, FestivalThemeResult.Response.class);
    }
    
    public FestivalThemeResult request(FestivalThemeRequestParams requestParams) {
        return (FestivalThemeResult) super.request(requestParams);
    }

    /**
     * Returns false, and sends no request, if checkParams rejects the parameters.
     */
    public boolean requestBackground(FestivalThemeRequestParams requestParams, FestivalThemeOnResponseListener responseListener) {
        if (!requestParams.checkParams()) {
            return false;
        }
        
        return super.requestBackground(requestParams, responseListener);
    }
    
    /**
     * Picks onRequestSuccess or onRequestFail by the success flag, after casting the result.
     */
    public static abstract class FestivalThemeOnResponseListener extends OnResponseListener{
        
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if(success){
                onRequestSuccess((FestivalThemeResult) result);
            }else{
                onRequestFail((FestivalThemeResult) result);
            }
        }
        
        public abstract void onRequestSuccess(FestivalThemeResult result);
        
        public abstract void onRequestFail(FestivalThemeResult result);
    }

}
