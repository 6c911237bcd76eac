/*
 * Requests the daily health almanac entry. The constructor sets the fixed URL and an empty
 * HealthDailyResult, and loadResponse maps the body into its response field. request or
 * requestBackground send the call through BaseRequest, the latter only after checkParams passes.
 * The nested listener routes completion to typed success or failure callbacks.
 */
package com.ralrazo.request.HealthDailyRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class HealthDailyRequest extends BaseRequest{

    public static final String URL = "https://api.example/api/almanac/daily/health";

    public HealthDailyRequest(){
        url = URL;
        result = new HealthDailyResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((HealthDailyResult)result).response = fromJson(response, HealthDailyResult.Response.class);
    }

    public HealthDailyResult request(HealthDailyRequestParams params){
        return (HealthDailyResult)super.request(params);
    }

    /**
     * A null params argument throws NullPointerException at checkParams before any request starts.
     */
    public boolean requestBackground(HealthDailyRequestParams params, HealthDailyOnResponseListener successLoadListener){
        if(params.checkParams() == false){
            return false;
        }
        return super.requestBackground(params, successLoadListener);
    }

    public static abstract class HealthDailyOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(HealthDailyResult result);
        public abstract void onRequestSuccess(HealthDailyResult result);
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if(success)
                onRequestSuccess((HealthDailyResult) result);
            else
                onRequestFail((HealthDailyResult) result);
        }
    }
}
