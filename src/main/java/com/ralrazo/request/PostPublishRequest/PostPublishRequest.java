/*
 * Publishes a new post to a fixed endpoint. The constructor sets the URL, the result holder and
 * the request method, and marks the URL ready. request and requestBackground pass typed params to
 * BaseRequest, and loadResponse parses the reply into PostPublishResult. The nested listener casts
 * the generic result for typed callbacks.
 */
package com.ralrazo.request.PostPublishRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PostPublishRequest extends BaseRequest {
	public static final String URL = "https://api.service.example/api/scene/status";

	public PostPublishRequest() {
		this.url = URL;
		result = new PostPublishResult();
		requestMethod = 1;
		urlHasInit = true;
	}

	@Override
	public void loadResponse(String jsonString) {
		((PostPublishResult) result).response = fromJson(jsonString,
				PostPublishResult.Response.class);
	}

	public PostPublishResult request(PostPublishRequestParams params) {
		return (PostPublishResult) super.request(params);
	}

	public boolean requestBackground(PostPublishRequestParams params,
			PostPublishOnResponseListener listener) {
		// A false checkParams stops the call here, and the method returns false.
		if (!params.checkParams())
			return false;

		return super.requestBackground(params, listener);
	}

	public static abstract class PostPublishOnResponseListener extends
			OnResponseListener {
		/**
		 * The cast to PostPublishResult is unchecked, which is why the warning is suppressed.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public <Result extends RequestResult> void onComplete(boolean success,
				Result result) {
			if (success) {
				onRequestSuccess((PostPublishResult) result);
			} else {
				onRequestFail((PostPublishResult) result);
			}
		}

		public abstract void onRequestSuccess(PostPublishResult result);

		public abstract void onRequestFail(PostPublishResult result);
	}
}
