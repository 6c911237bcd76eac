/*
 * Holds the reply of the login report; response stays null until loadResponse assigns the object
 * read into code, msg and reqid.
 */
package com.ralrazo.request.ReportLoginRequest;

import com.ralrazo.request.RequestResult;

public class ReportLoginResult extends RequestResult {
    public Response response;
    public static class Response {
        public int code;
        public String msg;
        public String reqid;
    }
}
