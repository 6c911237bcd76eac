/*
 * Holds the parsed bind reply: a status code, a request id and error text.
 */
package com.ralrazo.request.BindAccountRequest;

import com.ralrazo.request.RequestResult;

public class BindAccountResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code; // 0 为绑定成功
        public String reqid;
        public String error;
    }
}
