/*
 * Sends the user-info report as a typed call, using requestMethod 1 where the login report uses 0.
 * The constructor fixes the endpoint and a fresh ReportUserInfoResult, which loadResponse fills
 * from the reply text. request and requestBackground accept only ReportUserInfoRequestParams. The
 * background path runs checkParams first, then reports through the nested listener, which casts
 * the result and picks a success or failure callback.
 */
package com.ralrazo.request.ReportUserInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class ReportUserInfoRequest extends BaseRequest {

    public static final  String URL = "https://tq.example/api/yunshi/userInfo";

    /**
     * Sets the inherited state the base call works from; result is the object loadResponse fills
     * and request returns after a cast.
     */
    public ReportUserInfoRequest() {
        url       = URL;
        result    = new ReportUserInfoResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        ReportUserInfoResult r = (ReportUserInfoResult) result;
        r.response = fromJson(data, ReportUserInfoResult.Response.class);
    }

    public ReportUserInfoResult request(ReportUserInfoRequestParams requestParams) {
        return (ReportUserInfoResult) super.request(requestParams);
    }

    public boolean requestBackground(ReportUserInfoRequestParams requestParams, ReportUserInfoOnResponseListener onResponseListener) {
        // A false checkParams ends the call here with false, before the listener reaches the base.
        if ( !requestParams.checkParams() ) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class ReportUserInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if ( success ) {
                onRequestSuccess((ReportUserInfoResult) result);
            } else {
                onRequestFail((ReportUserInfoResult) result);
            }
        }
        public abstract void onRequestSuccess(ReportUserInfoResult result);
        public abstract void onRequestFail(ReportUserInfoResult result);
    }
}
