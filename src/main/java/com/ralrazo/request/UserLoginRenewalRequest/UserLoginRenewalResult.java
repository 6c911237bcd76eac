/*
 * Holds the renewal reply. Its result field reuses UserLoginResult.Response.Result, so renewal and
 * login share one expires, userId and tqToken shape.
 */
package com.ralrazo.request.UserLoginRenewalRequest;

import com.ralrazo.request.RequestResult;
import com.ralrazo.request.UserLoginRequest.UserLoginResult;

public class UserLoginRenewalResult extends RequestResult {
    public Response response;

    public static class Response {
        public String reqid;
        public int code;
        public String error;
        public UserLoginResult.Response.Result result;
    }
}
