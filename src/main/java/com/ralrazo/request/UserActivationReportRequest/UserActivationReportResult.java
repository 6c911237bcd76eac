/*
 * Response has no fields, so all a caller can learn from response is whether it was set.
 */
package com.ralrazo.request.UserActivationReportRequest;

import com.ralrazo.request.RequestResult;

public class UserActivationReportResult extends RequestResult {
    public Response response;

    public static class Response {
        
    }
}
