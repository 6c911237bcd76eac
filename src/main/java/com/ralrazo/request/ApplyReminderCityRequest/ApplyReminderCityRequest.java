/*
 * Wraps one endpoint call whose constructor sets the fixed URL, creates an empty
 * ApplyReminderCityResult, sets method code 1 and sets urlHasInit. loadResponse parses the reply
 * JSON into that result's Response. request and requestBackground narrow the base methods to this
 * endpoint's params and result types. The nested listener turns the generic completion callback
 * into typed success and failure calls.
 */
package com.ralrazo.request.ApplyReminderCityRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class ApplyReminderCityRequest extends BaseRequest {
    public final static String URL = "https://weatherapi.provider.example/api/?act=111";

    public ApplyReminderCityRequest() {
        url = URL;
        result = new ApplyReminderCityResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String json) {
        ((ApplyReminderCityResult) result).response = fromJson(json, ApplyReminderCityResult.Response.class);
    }

    public ApplyReminderCityResult request(ApplyReminderCityRequestParams params) {
        return (ApplyReminderCityResult) super.request(params);
    }

    public boolean requestBackground(ApplyReminderCityRequestParams params, ApplyReminderCityOnResponseListener requestBackgroundListener) {
        // Parameters are checked before the base call, so when checkParams fails the method
        // returns false and the listener is never handed to the base class.
        if (!params.checkParams())
            return false;
        return super.requestBackground(params, requestBackgroundListener);
    }

    /**
     * onComplete casts to ApplyReminderCityResult, which holds only if the result passed in is the
     * one this request's constructor created; isSuccess alone picks the branch.
     */
    public static abstract class ApplyReminderCityOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((ApplyReminderCityResult) result);
            } else {
                onRequestFail((ApplyReminderCityResult) result);
            }
        }

        public abstract void onRequestSuccess(ApplyReminderCityResult result);

        public abstract void onRequestFail(ApplyReminderCityResult result);

    }
}
