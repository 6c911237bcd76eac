/*
 * Data holder for the like reply, filled by PostLikeRequest.loadResponse, with code, error and
 * reqid plus the created like's scene, id and time.
 */
package com.ralrazo.request.PostLikeRequest;

import com.ralrazo.request.RequestResult;

public class PostLikeResult extends RequestResult {
	public Response response;

	public static class Response {
		public Result result;
		public int code;
		public String error;
		public String reqid;

		public static class Result {
			public long sceneId;
			public String id;
			public long createTime;
		}
	}
}
