/*
 * Removes a like through a fixed endpoint, with the same flow as the like request. The constructor
 * fixes the URL, the result holder and the request method, and request and requestBackground
 * delegate to BaseRequest. loadResponse fills PostUnlikeResult, and the listener routes completion
 * to typed success or failure.
 */
package com.ralrazo.request.PostUnlikeRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PostUnlikeRequest extends BaseRequest {
	public static final String URL = "https://api.service.example/api/scene/status/unlike";

	public PostUnlikeRequest() {
		this.url = URL;
		result = new PostUnlikeResult();
		requestMethod = 1;
		urlHasInit = true;
	}

	@Override
	public void loadResponse(String jsonString) {
		((PostUnlikeResult) result).response = fromJson(jsonString,
				PostUnlikeResult.Response.class);
	}

	public PostUnlikeResult request(PostUnlikeRequestParams params) {
		return (PostUnlikeResult) super.request(params);
	}

	public boolean requestBackground(PostUnlikeRequestParams params,
			PostUnlikeOnResponseListener listener) {
		// Checks the params before the background call and returns false without delegating if
		// they fail.
		if (!params.checkParams())
			return false;

		return super.requestBackground(params, listener);
	}

	public static abstract class PostUnlikeOnResponseListener extends
			OnResponseListener {
		/**
		 * The generic result is cast to PostUnlikeResult without a check, hence the suppressed
		 * warning.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public <Result extends RequestResult> void onComplete(boolean success,
				Result result) {
			if (success) {
				onRequestSuccess((PostUnlikeResult) result);
			} else {
				onRequestFail((PostUnlikeResult) result);
			}
		}

		public abstract void onRequestSuccess(PostUnlikeResult result);

		public abstract void onRequestFail(PostUnlikeResult result);
	}
}
