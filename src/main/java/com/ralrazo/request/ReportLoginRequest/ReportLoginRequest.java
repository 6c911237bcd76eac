/*
 * Sends the login report as a typed call. The constructor fixes the endpoint and a fresh
 * ReportLoginResult, and loadResponse fills that result from the reply text. request and
 * requestBackground accept only ReportLoginRequestParams. The background path first runs
 * checkParams, then reports through the nested listener, which casts the result and picks a
 * success or failure callback.
 */
package com.ralrazo.request.ReportLoginRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class ReportLoginRequest extends BaseRequest {

    public static final  String URL = "https://weatherapi.example/api/trace/event/reportLogin";

    /**
     * Sets the inherited state the base call works from; result is the one object loadResponse
     * later fills and request casts back.
     */
    public ReportLoginRequest() {
        url       = URL;
        result    = new ReportLoginResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        ReportLoginResult r = (ReportLoginResult) result;
        r.response = fromJson(data, ReportLoginResult.Response.class);
    }

    public ReportLoginResult request(ReportLoginRequestParams requestParams) {
        return (ReportLoginResult) super.request(requestParams);
    }

    public boolean requestBackground(ReportLoginRequestParams requestParams, ReportLoginOnResponseListener onResponseListener) {
        // If checkParams fails, false is returned before the base is reached, so the listener is
        // never handed over.
        if ( !requestParams.checkParams() ) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class ReportLoginOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if ( success ) {
                onRequestSuccess((ReportLoginResult) result);
            } else {
                onRequestFail((ReportLoginResult) result);
            }
        }
        public abstract void onRequestSuccess(ReportLoginResult result);
        public abstract void onRequestFail(ReportLoginResult result);
    }
}
