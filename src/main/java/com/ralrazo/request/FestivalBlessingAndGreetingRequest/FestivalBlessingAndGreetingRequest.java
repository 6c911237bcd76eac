/*
 * Fetches holiday blessing and greeting entries from a fixed URL through BaseRequest. The
 * constructor fixes the URL and creates the result object, and loadResponse fills that same object
 * from the JSON body. request returns it cast to the concrete type. requestBackground first runs
 * checkParams, and its listener routes the outcome to typed success or failure callbacks.
 */
package com.ralrazo.request.FestivalBlessingAndGreetingRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FestivalBlessingAndGreetingRequest extends BaseRequest {

	public static final String URL = "https://api.weather.example/api/holidays/notice";

	/**
	 * urlHasInit true marks the URL as already complete.
	 */
	public FestivalBlessingAndGreetingRequest() {
		result = new FestivalBlessingAndGreetingResult();
		requestMethod = 0;
		url = URL;
		urlHasInit = true;
	}

	/**
	 * Stores the parsed body on the result created in the constructor, so request returns that
	 * same object.
	 */
	@Override
	public void loadResponse(String response) {
		((FestivalBlessingAndGreetingResult) result).response = fromJson(response, FestivalBlessingAndGreetingResult.Response.class);
	}

	public FestivalBlessingAndGreetingResult request(FestivalBlessingAndGreetingRequestParams requestParams) {
		return (FestivalBlessingAndGreetingResult) super.request(requestParams);
	}

	/**
	 * Returns false without starting anything when checkParams rejects the parameters.
	 */
	public boolean requestBackground(FestivalBlessingAndGreetingRequestParams requestParams, FestivalBlessingAndGreetingOnResponseListener responseListener) {
		if (!requestParams.checkParams()) {
			return false;
		}

		return super.requestBackground(requestParams, responseListener);
	}

	/**
	 * Casts BaseRequest's generic result to the concrete type and picks a callback by the success
	 * flag.
	 */
	public static abstract class FestivalBlessingAndGreetingOnResponseListener extends OnResponseListener {

		@Override
		public <Result extends RequestResult> void onComplete(boolean success, Result result) {
			if (success) {
				onRequestSuccess((FestivalBlessingAndGreetingResult) result);
			} else {
				onRequestFail((FestivalBlessingAndGreetingResult) result);
			}
		}
		public abstract void onRequestSuccess(FestivalBlessingAndGreetingResult result);

		public abstract void onRequestFail(FestivalBlessingAndGreetingResult result);
	}

}
