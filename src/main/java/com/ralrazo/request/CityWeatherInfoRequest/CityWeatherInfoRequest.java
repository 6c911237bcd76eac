/*
 * Configures a request for the weather plugin endpoint and parses its body into a
 * CityWeatherInfoResult. The constructor sets the inherited url, result, requestMethod and
 * urlHasInit fields, and loadResponse stores the parsed object in result.response. request and
 * requestBackground narrow BaseRequest's generic types. The nested listener maps completion onto
 * typed success and failure callbacks.
 */
package com.ralrazo.request.CityWeatherInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityWeatherInfoRequest extends BaseRequest{

	public final static String URL = "https://weatherapi.calendar.example/api/weather/plugin";

	public CityWeatherInfoRequest() {
		url = URL;
		result = new CityWeatherInfoResult();
		requestMethod = 0;
		urlHasInit = true;
	}
	
	@Override
	public void loadResponse(String httpRsp) {
		((CityWeatherInfoResult)result).response = fromJson(httpRsp, CityWeatherInfoResult.Response.class);
	}

	public CityWeatherInfoResult request(CityWeatherInfoRequestParams params) {
		return (CityWeatherInfoResult)super.request(params);
	}

	
	/**
	 * @return false 请求创建失败 true 请求成功
	 */
	public boolean requestBackground(CityWeatherInfoRequestParams params, CityWeatherInfoOnResponseListener listener) {
		// A false from checkParams returns false here and skips BaseRequest entirely, unlike the
		// synchronous request above.
		if (!params.checkParams()) return false;
		return super.requestBackground(params, listener);
	}
	
	public static abstract class CityWeatherInfoOnResponseListener extends OnResponseListener {

		@SuppressWarnings("unchecked")
		@Override
		public <Result extends RequestResult> void onComplete(boolean success, Result result) {
			if (success) {
				onRequestSuccess((CityWeatherInfoResult)result);
			} else {
				onRequestFail((CityWeatherInfoResult)result);
			}
		}
		
		public abstract void onRequestFail(CityWeatherInfoResult result);
		public abstract void onRequestSuccess(CityWeatherInfoResult result);
		
	}
	
	
}
