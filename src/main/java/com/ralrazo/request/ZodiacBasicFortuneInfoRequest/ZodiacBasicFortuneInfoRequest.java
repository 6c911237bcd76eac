/*
 * Wraps the zodiac basic fortune endpoint in the shared request base. The constructor presets the
 * URL, an empty ZodiacBasicFortuneInfoResult and method code 0. loadResponse stores the parsed
 * JSON reply in that result. The typed request and requestBackground overloads check or pass the
 * parameters on and cast the results back. The nested listener turns the base completion callback
 * into typed success and failure calls.
 */
package com.ralrazo.request.ZodiacBasicFortuneInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class ZodiacBasicFortuneInfoRequest extends BaseRequest {
    public static final String URL = "https://api.calendar.example/api/yunshi/shengxiao/basic";

    public ZodiacBasicFortuneInfoRequest() {
        url = URL;
        result = new ZodiacBasicFortuneInfoResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String responseData) {
        ((ZodiacBasicFortuneInfoResult) result).response = fromJson(responseData, ZodiacBasicFortuneInfoResult.Response.class);
    }

    public ZodiacBasicFortuneInfoResult request(ZodiacBasicFortuneInfoRequestParams params) {
        return (ZodiacBasicFortuneInfoResult) super.request(params);
    }

    /**
     * A rejected checkParams returns false immediately, and the listener never hears about the
     * attempt.
     */
    public boolean requestBackground(ZodiacBasicFortuneInfoRequestParams params, ZodiacBasicFortuneInfoOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    /**
     * Subclasses must implement both handlers. onComplete assumes the result it is given is a
     * ZodiacBasicFortuneInfoResult, as produced by this request.
     */
    public static abstract class ZodiacBasicFortuneInfoOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((ZodiacBasicFortuneInfoResult) result);
            } else {
                onRequestFail((ZodiacBasicFortuneInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(ZodiacBasicFortuneInfoResult result);

        public abstract void onRequestFail(ZodiacBasicFortuneInfoResult result);
    }
}
