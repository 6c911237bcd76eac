/*
 * Requests the health reminder for a given hour. The constructor sets the fixed URL and an empty
 * HealthReminderResult, and loadResponse maps the JSON body into that result's response field.
 * request sends the call through BaseRequest directly, while requestBackground first requires
 * checkParams to pass. The nested listener casts the finished result and dispatches it to typed
 * success or failure callbacks.
 */
package com.ralrazo.request.HealthReminderRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class HealthReminderRequest extends BaseRequest{

    public static final String URL = "https://api.example/api/wellness/health/reminder";

    public HealthReminderRequest(){
        url = URL;
        result = new HealthReminderResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((HealthReminderResult)result).response = fromJson(response, HealthReminderResult.Response.class);
    }

    public HealthReminderResult request(HealthReminderRequestParams params){
        return (HealthReminderResult)super.request(params);
    }

    /**
     * When checkParams fails the method returns false and no background call or callback happens.
     */
    public boolean requestBackground(HealthReminderRequestParams params, HealthReminderOnResponseListener successLoadListener){
        if(params.checkParams() == false){
            return false;
        }
        return super.requestBackground(params, successLoadListener);
    }

    public static abstract class HealthReminderOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(HealthReminderResult result);
        public abstract void onRequestSuccess(HealthReminderResult result);
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            // A true flag calls onRequestSuccess and a false one calls onRequestFail; both receive
            // the same result object.
            if(success)
                onRequestSuccess((HealthReminderResult) result);
            else
                onRequestFail((HealthReminderResult) result);
        }
    }
}
