/*
 * Wraps the event report call on a plain http URL. The constructor sets the inherited url, result,
 * request method code and urlHasInit, and loadResponse parses the reply into a Response with no
 * fields. request narrows the base return type. requestBackground checks the params, which carry
 * the firstReport flag, before handing them and the listener to the base.
 */
package com.ralrazo.request.UserActivationReportRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserActivationReportRequest extends BaseRequest {

    public static final String URL = "http://api.example/api/trace/event/reportDot";

    public UserActivationReportRequest() {
        url = URL;
        result = new UserActivationReportResult();
        requestMethod = 1;
        urlHasInit = true;
    }


    /**
     * Response declares no fields, so nothing from the reply body is kept beyond the object that
     * fromJson returns.
     */
    @Override
    public void loadResponse(String jsonString) {
        ((UserActivationReportResult) result).response = fromJson(jsonString, UserActivationReportResult.Response.class);
    }


    public UserActivationReportResult request(UserActivationReportRequestParams requestParams) {
        return (UserActivationReportResult) super.request(requestParams);
    }

    /**
     * 异步请求
     */
    public boolean requestBackground(UserActivationReportRequestParams requestParams, UserActivationReportOnResponseListener listener) {
        // When checkParams fails this returns false, and the listener is dropped without a
        // callback.
        if (!requestParams.checkParams()) {
            return false;
        } else {
            // 执行异步请求
            return super.requestBackground(requestParams, listener);
        }
    }


    /**
     * 异步请求回调监听类
     */
    public static abstract class UserActivationReportOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((UserActivationReportResult) result);
            } else {
                onRequestFail((UserActivationReportResult) result);
            }
        }

        public abstract void onRequestSuccess(UserActivationReportResult result);

        public abstract void onRequestFail(UserActivationReportResult result);
    }

}
