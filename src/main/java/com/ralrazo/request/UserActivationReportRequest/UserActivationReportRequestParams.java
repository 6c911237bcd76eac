/*
 * Builds the JSON body for the report call: postByJson is set, and getPostParams returns
 * jsonPostParams. Its firstReport field stays false until a caller sets it.
 */
package com.ralrazo.request.UserActivationReportRequest;

import com.ralrazo.request.RequestParams;

public class UserActivationReportRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public UserActivationReportRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }


    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public boolean firstReport;
    }
}
