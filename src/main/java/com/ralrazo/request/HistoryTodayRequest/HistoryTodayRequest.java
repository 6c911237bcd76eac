/*
 * Sets up a BaseRequest for one fixed endpoint and turns its JSON body into a HistoryTodayResult.
 * The constructor fills the inherited url, result, requestMethod and urlHasInit fields, and
 * loadResponse parses the body into result.response. The two request methods narrow the inherited
 * calls to this file's params and result types. The nested listener casts the generic result back
 * and splits completion into success and failure callbacks.
 */
package com.ralrazo.request.HistoryTodayRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

// 历史上的今天
public class HistoryTodayRequest extends BaseRequest {

    public static final String URL = "https://weatherapi.com/api/history/today";

    public HistoryTodayRequest() {
        url = URL;
        result = new HistoryTodayResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String responseStr) {
        ((HistoryTodayResult) result).response = fromJson(responseStr, HistoryTodayResult.Response.class);
    }

    public HistoryTodayResult request(HistoryTodayRequestParams params) {
        return (HistoryTodayResult) super.request(params);
    }

    /**
     * Runs checkParams before handing off, and returns false without calling super when it fails.
     */
    public boolean requestBackground(HistoryTodayRequestParams params, HistoryTodayOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class HistoryTodayOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((HistoryTodayResult) result);
            } else {
                onRequestFail((HistoryTodayResult) result);
            }
        }

        public abstract void onRequestSuccess(HistoryTodayResult result);

        public abstract void onRequestFail(HistoryTodayResult result);
    }
}
