/*
 * Fetches the important-holidays list from a fixed URL through BaseRequest. The constructor fixes
 * the URL and creates the result, and loadResponse parses the body into that result. request
 * returns the result cast to FestivalInfoResult. requestBackground calls the base method only
 * after checkParams accepts the parameters. Its listener casts the result and picks the success or
 * failure callback.
 */
package com.ralrazo.request.FestivalInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FestivalInfoRequest extends BaseRequest {
    
    public static final String URL = "https://api.weather.example/api/holidays/important";
    
    /**
     * urlHasInit true tells the base class that the URL is already complete.
     */
    public FestivalInfoRequest() {
        result = new FestivalInfoResult();
        requestMethod = 0;
        url = URL;
        urlHasInit = true;
    }

    /**
     * Writes into the result created by the constructor rather than into a new object.
     */
    @Override
    public void loadResponse(String response) {
        ((FestivalInfoResult) result).response = fromJson(response, FestivalInfoResult.Response.class);
    }
    
    public FestivalInfoResult request(FestivalInfoRequestParams requestParams) {
        return (FestivalInfoResult) super.request(requestParams);
    }

    /**
     * Returns false at once, without sending anything, when checkParams fails.
     */
    public boolean requestBackground(FestivalInfoRequestParams requestParams, FestivalInfoOnResponseListener responseListener) {
        if (!requestParams.checkParams()) {
            return false;
        }
        
        return super.requestBackground(requestParams, responseListener);
    }
    
    /**
     * Turns the generic onComplete into two typed callbacks by checking the success flag.
     */
    public static abstract class FestivalInfoOnResponseListener extends OnResponseListener{
        
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if(success){
                onRequestSuccess((FestivalInfoResult) result);
            }else{
                onRequestFail((FestivalInfoResult) result);
            }
        }
        
        public abstract void onRequestSuccess(FestivalInfoResult result);
        
        public abstract void onRequestFail(FestivalInfoResult result);
    }

}
