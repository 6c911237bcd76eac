/*
 * Holds the parsed report reply, which carries only a code, a request id and error text.
 */
package com.ralrazo.request.CommunityReportUserCommentRequest;

import com.ralrazo.request.RequestResult;

public class CommunityReportUserCommentResult extends RequestResult {

    public CommunityReportUserCommentResult.Response response;

    public static class Response {

        public int code;

        public String reqid;

        public String error;

    }

}
