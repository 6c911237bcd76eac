/*
 * Supplies the POST body for AppLoadRequest as a JSON object with a single isNew field.
 */
package com.ralrazo.request.AppLoadRequest;

import com.ralrazo.request.RequestParams;

public class AppLoadRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public AppLoadRequestParams() {
        // Marks the params for a JSON body; getPostParams then returns jsonPostParams, which
        // starts with isNew at 0.
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public int isNew;
    }
}
