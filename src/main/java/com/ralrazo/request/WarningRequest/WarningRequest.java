/*
 * Wraps one fixed weather-warning endpoint in the shared request base. The constructor presets the
 * URL, an empty result holder and the method code. loadResponse parses the reply JSON into that
 * holder, and the typed overloads hand off to the base class and cast the result back. The nested
 * listener routes the base completion callback to typed success and failure handlers.
 */
package com.ralrazo.request.WarningRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * <p/>
 * 气象预警
 */
public class WarningRequest extends BaseRequest {
	public static final String URL = "https://api.calendar.example/api/weather/warning";

	public WarningRequest() {
		url = URL;
		result = new WarningResult();
		requestMethod = 0;
		urlHasInit = true;
	}

	@Override
	public void loadResponse(String data) {
		((WarningResult) result).response = fromJson(data, WarningResult.Response.class);
	}

	public WarningResult request(WarningRequestParams params) {
		return (WarningResult) super.request(params);
	}

	/**
	 * Returns false without calling the base when checkParams rejects the parameters; otherwise it
	 * passes the base call's return value through.
	 */
	public boolean requestBackground(WarningRequestParams params, WarningOnResponseListener listener) {
		if (!params.checkParams()) {
			return false;
		}
		return super.requestBackground(params, listener);
	}

	public static abstract class WarningOnResponseListener extends OnResponseListener {
		@Override
		public <Result extends RequestResult> void onComplete(boolean success, Result result) {
			if (success) {
				onRequestSuccess((WarningResult) result);
			} else {
				onRequestFail((WarningResult) result);
			}
		}

		public abstract void onRequestSuccess(WarningResult result);

		public abstract void onRequestFail(WarningResult result);
	}
}
