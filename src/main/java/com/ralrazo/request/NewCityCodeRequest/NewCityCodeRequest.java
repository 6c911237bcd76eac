/*
 * Calls the citycode upgrade endpoint: the constructor fixes the URL and a NewCityCodeResult, and
 * loadResponse parses the body into its response. Unlike the other requests here it sets
 * requestMethod 1. requestBackground checks params before handing the listener to BaseRequest, and
 * onComplete casts the result for the success or failure callback.
 */
package com.ralrazo.request.NewCityCodeRequest;

import com.ralrazo.request.BaseRequest;

public class NewCityCodeRequest extends BaseRequest {
    public NewCityCodeRequest() {
        super();
        this.url = URL;
        this.result = new NewCityCodeResult();
        this.requestMethod = 1;
        this.urlHasInit = true;
    }


    @Override
    public void loadResponse(String res) {
        NewCityCodeResult result = (NewCityCodeResult) this.result;
        result.response = fromJson(res, NewCityCodeResult.Response.class);
    }

    public NewCityCodeResult request(NewCityCodeRequestParams params) {
        return (NewCityCodeResult) super.request(params);
    }

    public boolean requestBackground(NewCityCodeRequestParams params, final NewCityCodeOnResponseListener onResponseListener) {
        // A failed check returns false without sending anything or calling the listener.
        if (!params.checkParams())
            return false;

        return super.requestBackground(params, onResponseListener);
    }


    public static final String URL = "https://weatherapi.calendar.example/api/upgrade/v6/citycode";



    public abstract static class NewCityCodeOnResponseListener extends com.ralrazo.request.OnResponseListener {

        @Override
        public <Result extends com.ralrazo.request.RequestResult> void onComplete(boolean success, Result result) {
            if (success)
                onRequestSuccess((NewCityCodeResult) result);
            else
                onRequestFail((NewCityCodeResult) result);
        }

        public abstract void onRequestSuccess(NewCityCodeResult result);

        public abstract void onRequestFail(NewCityCodeResult result);

    }

}
