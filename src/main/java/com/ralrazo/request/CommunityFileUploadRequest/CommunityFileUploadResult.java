/*
 * Holds the parsed upload reply: a code, a request id, and a result with a url and a long id.
 */
package com.ralrazo.request.CommunityFileUploadRequest;

import com.ralrazo.request.RequestResult;

public class CommunityFileUploadResult extends RequestResult {

    public CommunityFileUploadResult.Response response;

    public static class Response {

        public int code;

        public String reqid;

        public Result result;

        public static class Result {

            public String url;

            public long id;

        }

    }

}
