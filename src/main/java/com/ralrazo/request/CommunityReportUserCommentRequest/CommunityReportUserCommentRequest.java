/*
 * Posts a user comment report to a fixed community URL and parses the JSON reply into a
 * CommunityReportUserCommentResult. The reply is delivered as the return of request or through the
 * typed listener's success and failure callbacks. The constructor sets url, the result holder and
 * the method code, and loadResponse fills that holder once the reply text arrives.
 */
package com.ralrazo.request.CommunityReportUserCommentRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CommunityReportUserCommentRequest extends BaseRequest {

    public static final String URL = "https://weather-service.example/api/scene/report/user";

    public CommunityReportUserCommentRequest() {
        url = URL;
        result = new CommunityReportUserCommentResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    /**
     * The cast relies on the constructor having stored a CommunityReportUserCommentResult in
     * result.
     */
    @Override
    public void loadResponse(String response) {
        ((CommunityReportUserCommentResult)result).response = fromJson(response,  CommunityReportUserCommentResult.Response.class);
    }

    public  CommunityReportUserCommentResult request(CommunityReportUserCommentRequestParams params) {
        return (CommunityReportUserCommentResult)super.request(params);
    }

    /**
     * Returns false without reaching the base method when checkParams fails. The fields in
     * jsonPostParams are not examined here.
     */
    public  boolean requestBackground(CommunityReportUserCommentRequestParams params, CommunityReportUserCommentOnResponseListener responseListener) {
        if (!params.checkParams( )) {
            return false;
        }

        return super.requestBackground(params, responseListener);
    }

    public static abstract class CommunityReportUserCommentOnResponseListener extends OnResponseListener {

        /**
         * Casts the result once per branch and calls onRequestSuccess when assumeSuccess is true,
         * otherwise onRequestFail.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean assumeSuccess, Result result) {
            if(assumeSuccess) {
                onRequestSuccess((CommunityReportUserCommentResult)result);
            } else{
                onRequestFail((CommunityReportUserCommentResult)result);
            }
        }

        public abstract void onRequestSuccess(CommunityReportUserCommentResult response);

        public abstract void onRequestFail(CommunityReportUserCommentResult response);

    }

}
