/*
 * Requests the unread-message summary: the constructor fixes the URL, a MessageInfoResult and
 * requestMethod 0, and loadResponse parses the JSON body into that result's response. request
 * returns the same object cast, and requestBackground checks params first and then hands the
 * listener to BaseRequest; the listener's onComplete routes on the success flag.
 */
package com.ralrazo.request.MessageInfoRequest;

import com.ralrazo.request.BaseRequest;

public class MessageInfoRequest extends BaseRequest {
    public MessageInfoRequest() {
        super();

        this.url = URL;
        this.result = new MessageInfoResult();
        this.requestMethod = 0;
        this.urlHasInit = true;
    }


    @Override
    public void loadResponse(String res) {
        MessageInfoResult result = (MessageInfoResult) this.result;
        result.response = fromJson(res, MessageInfoResult.Response.class);
    }

    public MessageInfoResult request(MessageInfoRequestParams params) {
        return (MessageInfoResult) super.request(params);
    }

    public boolean requestBackground(MessageInfoRequestParams params, final MessageInfoOnResponseListener onResponseListener) {
        // When checkParams fails, false is returned and no callback of the listener fires.
        if (!params.checkParams())
            return false;

        return super.requestBackground(params, onResponseListener);
    }


    public static final String URL = "https://weatherapi.calendar.example/api/scene/message";



    public abstract static class MessageInfoOnResponseListener extends com.ralrazo.request.OnResponseListener {

        @Override
        public <Result extends com.ralrazo.request.RequestResult> void onComplete(boolean success, Result result) {
            // The casts assume the base class passes back the MessageInfoResult built in the
            // constructor.
            if (success)
                onRequestSuccess((MessageInfoResult) result);
            else
                onRequestFail((MessageInfoResult) result);
        }

        public abstract void onRequestSuccess(MessageInfoResult result);

        public abstract void onRequestFail(MessageInfoResult result);

    }

}
