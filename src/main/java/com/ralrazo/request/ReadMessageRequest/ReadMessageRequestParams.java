/*
 * Carries the read-message body: postByJson is set, and getPostParams returns jsonPostParams,
 * whose single field is messageType.
 */
package com.ralrazo.request.ReadMessageRequest;

import com.ralrazo.request.CommunityBaseRequestParams;

public class ReadMessageRequestParams extends CommunityBaseRequestParams {
	public ReadMessageRequestParams() {
		postByJson = true;

		jsonPostParams = new JsonPostParams();
	}

	public JsonPostParams jsonPostParams;

	@Override
	public Object getPostParams() {
		return jsonPostParams;
	}

	public static class JsonPostParams {
		public int messageType;
	}
}
