/*
 * Data holder for the publish reply, filled by PostPublishRequest.loadResponse; result reuses the
 * post type from PostInformationResult.
 */
package com.ralrazo.request.PostPublishRequest;

import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.request.RequestResult;

public class PostPublishResult extends RequestResult {
	public Response response;

	public static class Response {
		public PostInformationResult.Response.Result result;
		public int code;
		public String error;
		public String reqid;
	}
}
