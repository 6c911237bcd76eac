/*
 * Carries the unlike body: postByJson is set, and getPostParams returns jsonPostParams, whose
 * single field is id.
 */
package com.ralrazo.request.PostUnlikeRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class PostUnlikeRequestParams extends CommunityBaseRequestParams {
	public PostUnlikeRequestParams() {
		postByJson = true;

		jsonPostParams = new JsonPostParams();
	}

	public JsonPostParams jsonPostParams;

	@Override
	public Object getPostParams() {
		return jsonPostParams;
	}

	public static class JsonPostParams {
		public long id;
	}
}
