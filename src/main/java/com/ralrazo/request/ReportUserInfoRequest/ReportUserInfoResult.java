/*
 * Holds the reply of the user-info report; response is null until loadResponse assigns the object
 * read into code, msg and reqid.
 */
package com.ralrazo.request.ReportUserInfoRequest;

import com.ralrazo.request.RequestResult;

public class ReportUserInfoResult extends RequestResult {
    public Response response;
    public static class Response {
        public int code;
        public String msg;
        public String reqid;
    }
}
