/*
 * Data holder for the read-message reply, with only code, error and reqid.
 */
package com.ralrazo.request.ReadMessageRequest;

import com.ralrazo.request.RequestResult;

public class ReadMessageResult extends RequestResult {
	public Response response;

	public static class Response {
		public int code;
		public String error;
		public String reqid;
	}
}
