/*
 * Posts a user report and parses the reply. The constructor fixes the url, method 1 (Volley POST)
 * and a CommunityReportUserResult, and loadResponse stores the parsed json in result.response. The
 * typed request and requestBackground overloads narrow the BaseRequest calls to this result type.
 */
package com.ralrazo.request.CommunityReportUserRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CommunityReportUserRequest extends BaseRequest {
    public static final String URL = "https://weather-service.example/api/scene/report/user";

    public CommunityReportUserRequest() {
        url = URL;
        result = new CommunityReportUserResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((CommunityReportUserResult) result).response = fromJson(response, CommunityReportUserResult.Response.class);
    }

    public CommunityReportUserResult request(CommunityReportUserRequestParams params) {
        return (CommunityReportUserResult) super.request(params);
    }

    public boolean requestBackground(CommunityReportUserRequestParams params, CommunityReportUserOnResponseListener responseListener) {
        // Checked before the base call, so invalid params return false without onStart; the base
        // overload checks again.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, responseListener);
    }

    public static abstract class CommunityReportUserOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                // The cast holds because BaseRequest always passes this request's own result
                // object.
                onRequestSuccess((CommunityReportUserResult) result);
            } else {
                onRequestFail((CommunityReportUserResult) result);
            }
        }

        public abstract void onRequestSuccess(CommunityReportUserResult response);

        public abstract void onRequestFail(CommunityReportUserResult response);
    }
}
