/*
 * Holds the parsed unlike reply; response stays null until UnLikeRequest.loadResponse sets it.
 */
package com.ralrazo.request.UnLikeRequest;

import com.ralrazo.request.RequestResult;

public class UnLikeResult extends RequestResult {
    public Response response;

    public static class Response {
        public String reqid;
        public int code;
        public String error;
    }
}
