/*
 * Holds the parsed reply to a report: a status code, a request id and error text.
 */
package com.ralrazo.request.CommunityReportUserRequest;

import com.ralrazo.request.RequestResult;

public class CommunityReportUserResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public String error;
    }
}
