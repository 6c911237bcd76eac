/*
 * Data holder for a channel page reply, filled by PostListRequest.loadResponse. items reuses the
 * single-post result type from PostInformationResult, and nextPage carries the paging value.
 */
package com.ralrazo.request.PostListRequest;

import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class PostListResult extends RequestResult {
	public Response response;

	public static class Response {
		public int code;
		public String error;
		public String reqid;
		public Result result;

		public static class Result {
			public String nextPage;
			public ArrayList<PostInformationResult.Response.Result> items;
		}
	}
}
