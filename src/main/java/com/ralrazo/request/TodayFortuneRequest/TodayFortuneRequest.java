/*
 * Wraps the basic fortune call, whose URL has no placeholders. The constructor sets the inherited
 * url, result, request method code and urlHasInit, and loadResponse parses the reply JSON into the
 * TodayFortuneResult response. request narrows the base return type, and requestBackground checks
 * the params before passing them and the listener to the base.
 */
package com.ralrazo.request.TodayFortuneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class TodayFortuneRequest extends BaseRequest {

    public static final String URL = "https://api.example/api/yunshi/basic";

    public TodayFortuneRequest() {
        url = URL;
        result = new TodayFortuneResult();
        requestMethod = 1;
        urlHasInit = true;
    }


    @Override
    public void loadResponse(String jsonString) {
        ((TodayFortuneResult) result).response = fromJson(jsonString, TodayFortuneResult.Response.class);
    }


    public TodayFortuneResult request(TodayFortuneRequestParams requestParams) {
        return (TodayFortuneResult) super.request(requestParams);
    }

    /**
     * 异步请求
     */
    public boolean requestBackground(TodayFortuneRequestParams requestParams, TodayFortuneOnResponseListener listener) {
        // Rejected params return false here and the listener is never passed on, so no callback
        // follows.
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
    public static abstract class TodayFortuneOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            // Both branches cast to TodayFortuneResult, so the base must hand back this request's
            // own result object or the cast throws.
            if (success) {
                onRequestSuccess((TodayFortuneResult) result);
            } else {
                onRequestFail((TodayFortuneResult) result);
            }
        }

        public abstract void onRequestSuccess(TodayFortuneResult result);

        public abstract void onRequestFail(TodayFortuneResult result);
    }

}
