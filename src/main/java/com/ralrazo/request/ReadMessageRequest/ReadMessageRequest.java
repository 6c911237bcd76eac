/*
 * Posts a message type to a fixed read-message endpoint. The constructor fixes the URL, the result
 * holder and the request method, and request and requestBackground delegate to BaseRequest with
 * typed params. loadResponse fills ReadMessageResult, and the nested listener converts the generic
 * completion into typed success and failure calls.
 */
package com.ralrazo.request.ReadMessageRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class ReadMessageRequest extends BaseRequest {
	public static final String URL = "https://api.service.example/api/scene/read/message";

	public ReadMessageRequest() {
		this.url = URL;
		result = new ReadMessageResult();
		requestMethod = 1;
		urlHasInit = true;
	}

	@Override
	public void loadResponse(String jsonString) {
		((ReadMessageResult) result).response = fromJson(jsonString,
				ReadMessageResult.Response.class);
	}

	public ReadMessageResult request(ReadMessageRequestParams params) {
		return (ReadMessageResult) super.request(params);
	}

	public boolean requestBackground(ReadMessageRequestParams params,
			ReadMessageOnResponseListener listener) {
		// When checkParams fails, the background call is never started and false is returned.
		if (!params.checkParams())
			return false;

		return super.requestBackground(params, listener);
	}

	public static abstract class ReadMessageOnResponseListener extends
			OnResponseListener {
		@SuppressWarnings("unchecked")
		@Override
		public <Result extends RequestResult> void onComplete(boolean success,
				Result result) {
			if (success) {
				onRequestSuccess((ReadMessageResult) result);
			} else {
				onRequestFail((ReadMessageResult) result);
			}
		}

		public abstract void onRequestSuccess(ReadMessageResult result);

		public abstract void onRequestFail(ReadMessageResult result);
	}
}
