/*
 * Fetches the reading by GET. The constructor fixes the default url, method 0 and a
 * ConstellationFortuneInfoResult, and setUrl can replace the url before sending. loadResponse
 * stores the parsed reply in result.response, and the typed overloads and listener narrow
 * BaseRequest's calls and callbacks to this result type.
 */
package com.ralrazo.request.ConstellationFortuneInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 星座今日运势，地址可由卡片数据的 fetchUrl 覆盖
 */
public class ConstellationFortuneInfoRequest extends BaseRequest {
    public static final String URL = "https://api.calendar.example/api/yunshi/xingzuo/basic";

    public ConstellationFortuneInfoRequest() {
        url = URL;
        result = new ConstellationFortuneInfoResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((ConstellationFortuneInfoResult) result).response = fromJson(response, ConstellationFortuneInfoResult.Response.class);
    }

    public ConstellationFortuneInfoResult request(ConstellationFortuneInfoRequestParams params) {
        return (ConstellationFortuneInfoResult) super.request(params);
    }

    public boolean requestBackground(ConstellationFortuneInfoRequestParams params, ConstellationFortuneInfoOnResponseListener listener) {
        // Params without the required target return false here, before onStart.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public static abstract class ConstellationFortuneInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            // The casts hold because BaseRequest passes this request's own result.
            if (success) {
                onRequestSuccess((ConstellationFortuneInfoResult) result);
            } else {
                onRequestFail((ConstellationFortuneInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(ConstellationFortuneInfoResult result);

        public abstract void onRequestFail(ConstellationFortuneInfoResult result);
    }
}
