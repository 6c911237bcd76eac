/*
 * Holds the body of a like request: postByJson is set, and getPostParams hands back
 * jsonPostParams, whose sceneId names the scene to like.
 */
package com.ralrazo.request.PostLikeRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class PostLikeRequestParams extends CommunityBaseRequestParams {
	public PostLikeRequestParams() {
		postByJson = true;

		jsonPostParams = new JsonPostParams();
	}

	public JsonPostParams jsonPostParams;

	@Override
	public Object getPostParams() {
		return jsonPostParams;
	}

	public static class JsonPostParams {
		public long sceneId;
	}
}
