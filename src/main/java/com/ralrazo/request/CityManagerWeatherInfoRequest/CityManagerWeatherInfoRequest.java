/*
 * Configures a request for the weather situs endpoint and turns its response text into a
 * CityManagerWeatherInfoResult. The constructor fills the inherited url, result, requestMethod and
 * urlHasInit fields. loadResponse then parses the body into the result's response field. The typed
 * request and requestBackground methods delegate to BaseRequest and narrow its types. The nested
 * listener turns the generic completion callback into typed success and failure calls.
 */
package com.ralrazo.request.CityManagerWeatherInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityManagerWeatherInfoRequest extends BaseRequest{

	public final static String URL = "https://weatherapi.calendar.example/api/weather/situs";

	public CityManagerWeatherInfoRequest() {
		url = URL;
		result = new CityManagerWeatherInfoResult();
		requestMethod = 0;
		urlHasInit = true;
	}
	
	@Override
	public void loadResponse(String httpRsp) {
		((CityManagerWeatherInfoResult)result).response = fromJson(httpRsp, CityManagerWeatherInfoResult.Response.class);
	}

	public CityManagerWeatherInfoResult request(CityManagerWeatherInfoRequestParams params) {
		return (CityManagerWeatherInfoResult)super.request(params);
	}

	
	/**
	 * @return false 请求创建失败 true 请求成功
	 */
	public boolean requestBackground(CityManagerWeatherInfoRequestParams params, CityManagerWeatherInfoOnResponseListener listener) {
		// Invalid params end the call here with false, before BaseRequest is reached. The
		// synchronous request method above makes no such checkParams call.
		if (!params.checkParams()) return false;
		return super.requestBackground(params, listener);
	}
	
	public static abstract class CityManagerWeatherInfoOnResponseListener extends OnResponseListener {

		@SuppressWarnings("unchecked")
		@Override
		public <Result extends RequestResult> void onComplete(boolean success, Result result) {
			if (success) {
				// The cast passes a null result through unchanged, so overrides of either callback
				// must allow for null.
				onRequestSuccess((CityManagerWeatherInfoResult)result);
			} else {
				onRequestFail((CityManagerWeatherInfoResult)result);
			}
		}
		
		public abstract void onRequestFail(CityManagerWeatherInfoResult result);
		public abstract void onRequestSuccess(CityManagerWeatherInfoResult result);
		
	}
	
	
}
