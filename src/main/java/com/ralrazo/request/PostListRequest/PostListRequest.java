/*
 * Fetches a page of posts for a channel. Unlike the fixed-URL requests, its URL is a template with
 * two slots filled by createUrl, and the constructor leaves urlHasInit false until that call
 * succeeds. Replies are parsed into PostListResult and delivered through the typed listener.
 */
package com.ralrazo.request.PostListRequest;

import android.text.TextUtils;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PostListRequest extends BaseRequest {
	public static final String URL = "https://api.service.example/api/scene/channels/%s/%s";//url由服务器下发

	public PostListRequest() {
		this.url = URL;
		result = new PostListResult();
		requestMethod = 1;
		urlHasInit = false;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so either one clears urlHasInit and leaves url
	 * as it was. For example, createUrl("7", "12") sets url to .../api/scene/channels/7/12.
	 */
	public boolean createUrl(String indexId, String channelId) {
		if (TextUtils.isEmpty(indexId) || TextUtils.isEmpty(channelId)) {
			urlHasInit = false;
			return false;
		}

		urlHasInit = true;
		this.url = String.format(URL, indexId, channelId);
		return true;
	}

	@Override
	public void loadResponse(String jsonString) {
		((PostListResult) result).response = fromJson(jsonString,
				PostListResult.Response.class);
	}

	public PostListResult request(PostListRequestParams params) {
		return (PostListResult) super.request(params);
	}

	public boolean requestBackground(PostListRequestParams params,
			PostListOnResponseListener listener) {
		// Returns false without delegating when checkParams fails.
		if (!params.checkParams())
			return false;

		return super.requestBackground(params, listener);
	}

	public static abstract class PostListOnResponseListener extends
			OnResponseListener {
		@SuppressWarnings("unchecked")
		@Override
		public <Result extends RequestResult> void onComplete(boolean success,
				Result result) {
			if (success) {
				onRequestSuccess((PostListResult) result);
			} else {
				onRequestFail((PostListResult) result);
			}
		}

		public abstract void onRequestSuccess(PostListResult result);

		public abstract void onRequestFail(PostListResult result);
	}
}
