/*
 * Holds the one activate value: its name is added to needParamsList, and setActivate stores the
 * boolean in requestParamsMap as the text "true" or "false", returning this for chaining.
 */
package com.ralrazo.request.ReportLoginRequest;

import com.ralrazo.request.RequestParams;

public class ReportLoginRequestParams extends RequestParams {

    public ReportLoginRequestParams() {
        needParamsList.add("activate");
    }

    public ReportLoginRequestParams setActivate(boolean activate) {
        requestParamsMap.put("activate", activate + "");
        return this;
    }
}
