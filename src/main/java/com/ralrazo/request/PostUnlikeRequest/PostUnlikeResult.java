/*
 * Data holder for the unlike reply, with only code, error and reqid.
 */
package com.ralrazo.request.PostUnlikeRequest;

import com.ralrazo.request.RequestResult;

public class PostUnlikeResult extends RequestResult {
	public Response response;

	public static class Response {
		public int code;
		public String error;
		public String reqid;
	}
}
