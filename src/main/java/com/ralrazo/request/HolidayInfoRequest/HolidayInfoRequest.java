/*
 * Sets up a BaseRequest for the holiday and workday endpoint and turns its JSON body into a
 * HolidayInfoResult. The constructor assigns the url template, a fresh result, requestMethod 0 and
 * urlHasInit. The result object is made once, so each loadResponse call replaces result.response
 * and one instance keeps only the latest parse. The typed request and requestBackground wrap the
 * inherited calls, and requestBackground refuses to start when checkParams fails.
 */
package com.ralrazo.request.HolidayInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 节假日工作日信息
 * 节假日数据的获取接口
 */
public class HolidayInfoRequest extends BaseRequest {

    public static final String URL = "https://weatherapi.calendar.example/api/holidays/legal/%s";

    public HolidayInfoRequest() {
        url = URL;
        result = new HolidayInfoResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String responseStr) {
        ((HolidayInfoResult) result).response = fromJson(responseStr, HolidayInfoResult.Response.class);
    }

    public HolidayInfoResult request(HolidayInfoRequestParams params) {
        return (HolidayInfoResult) super.request(params);
    }

    public boolean requestBackground(HolidayInfoRequestParams params, HolidayInfoOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * Casts each completed result to HolidayInfoResult, which throws ClassCastException if another
     * result type arrives.
     */
    public static abstract class HolidayInfoOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((HolidayInfoResult) result);
            } else {
                onRequestFail((HolidayInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(HolidayInfoResult result);

        public abstract void onRequestFail(HolidayInfoResult result);
    }
}
