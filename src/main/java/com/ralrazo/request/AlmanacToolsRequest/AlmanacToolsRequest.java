/*
 * Issues a GET to a fixed tools URL and parses the whole body into AlmanacToolsResult.response in
 * one step, with no further sorting of entries. The base class drives the call and invokes
 * loadResponse. request casts the shared result, and requestBackground checks params before
 * delegating with a typed listener.
 */
package com.ralrazo.request.AlmanacToolsRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AlmanacToolsRequest extends BaseRequest {
    public static final String URL = "https://tq.calendar.example/api/?act=305&cAct=213";

    public AlmanacToolsRequest() {
        url = URL;
        result = new AlmanacToolsResult();
        // 0 = GET
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        AlmanacToolsResult typeResult = (AlmanacToolsResult) this.result;
        // Replaces the previous response each time a body is loaded.
        typeResult.response = fromJson(response, AlmanacToolsResult.Response.class);
    }

    public AlmanacToolsResult request(AlmanacToolsRequestParams almanacToolsReqestParams) {
        return (AlmanacToolsResult) super.request(almanacToolsReqestParams);
    }

    public boolean requestBackground(AlmanacToolsRequestParams almanacToolsReqestParams, AlmanacToolsOnResponseListener onResponseListener) {
        // Failed validation returns false without starting the background call.
        if (!almanacToolsReqestParams.checkParams()) {
            return false;
        }

        return super.requestBackground(almanacToolsReqestParams, onResponseListener);
    }

    /**
     * Routes the base callback to the typed success or failure method, casting the same result
     * object either way.
     */
    public abstract static class AlmanacToolsOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((AlmanacToolsResult) result);
            } else {
                onRequestFail((AlmanacToolsResult) result);
            }
        }

        public abstract void onRequestSuccess(AlmanacToolsResult result);

        public abstract void onRequestFail(AlmanacToolsResult result);
    }
}
