/*
 * Sends a like for a scene to a fixed endpoint. The constructor sets the URL, the result holder
 * and the request method, and marks the URL ready. request and requestBackground pass typed params
 * on to BaseRequest, and loadResponse parses the reply into the PostLikeResult created here. The
 * nested listener turns the generic completion callback into typed success and failure calls.
 */
package com.ralrazo.request.PostLikeRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PostLikeRequest extends BaseRequest {
	public static final String URL = "https://api.service.example/api/scene/status/like";

	public PostLikeRequest() {
		this.url = URL;
		result = new PostLikeResult();
		requestMethod = 1;
		urlHasInit = true;
	}

	@Override
	public void loadResponse(String jsonString) {
		((PostLikeResult) result).response = fromJson(jsonString,
				PostLikeResult.Response.class);
	}

	public PostLikeResult request(PostLikeRequestParams params) {
		return (PostLikeResult) super.request(params);
	}

	public boolean requestBackground(PostLikeRequestParams params,
			PostLikeOnResponseListener listener) {
		// Fails fast with false, without starting the background call, when the params reject
		// themselves in checkParams.
		if (!params.checkParams())
			return false;

		return super.requestBackground(params, listener);
	}

	public static abstract class PostLikeOnResponseListener extends
			OnResponseListener {
		@SuppressWarnings("unchecked")
		@Override
		public <Result extends RequestResult> void onComplete(boolean success,
				Result result) {
			if (success) {
				onRequestSuccess((PostLikeResult) result);
			} else {
				onRequestFail((PostLikeResult) result);
			}
		}

		public abstract void onRequestSuccess(PostLikeResult result);

		public abstract void onRequestFail(PostLikeResult result);
	}
}
