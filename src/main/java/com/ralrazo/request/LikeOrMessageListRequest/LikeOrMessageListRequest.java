/*
 * Builds the likes-or-messages list request. The constructor fixes the URL, an empty
 * LikeOrMessageListResult and requestMethod 0, and loadResponse fills that result's response from
 * the JSON body. Callers either call request for a typed result or call requestBackground with a
 * listener. The listener's onComplete casts the shared result and picks the success or failure
 * callback.
 */
package com.ralrazo.request.LikeOrMessageListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * Fetches the list of likes or messages. The default URL asks for the first page; later pages
 * come from the result's nextPage, and the params add no keys of their own.
 */
public class LikeOrMessageListRequest extends BaseRequest {
    public LikeOrMessageListRequest() {
        super();

        this.url = URL;
        this.result = new LikeOrMessageListResult();
        this.requestMethod = 0;
        this.urlHasInit = true;
    }


    @Override
    public void loadResponse(String res) {
        // The cast holds because the constructor stored a LikeOrMessageListResult in this.result,
        // and the parsed body replaces only its response field.
        LikeOrMessageListResult result = (LikeOrMessageListResult) this.result;
        result.response = fromJson(res, LikeOrMessageListResult.Response.class);
    }

    public LikeOrMessageListResult request(com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListRequestParams params) {
        return (com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListResult) super.request(params);
    }

    public boolean requestBackground(com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListRequestParams params, final LikeOrMessageListOnResponseListener onResponseListener) {
        // When checkParams fails, false is returned before any request starts, so the listener is
        // never called; a null params throws NullPointerException here.
        if (!params.checkParams())
            return false;

        return super.requestBackground(params, onResponseListener);
    }


    public static final String URL = "https://weatherapi.calendar.example/api/scene/message/likes";



    public abstract static class LikeOrMessageListOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success)
                onRequestSuccess((com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListResult) result);
            else
                onRequestFail((com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListResult) result);
        }

        public abstract void onRequestSuccess(com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListResult result);

        public abstract void onRequestFail(com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListResult result);

    }

}
