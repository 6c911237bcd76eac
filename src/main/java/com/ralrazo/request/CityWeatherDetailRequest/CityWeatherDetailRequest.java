/*
 * Configures a request for the weather detail endpoint and parses its body into a
 * CityWeatherDetailResult. The constructor sets the inherited url, result, requestMethod and
 * urlHasInit fields, and loadResponse fills the result's response field. The typed request and
 * requestBackground wrappers delegate to BaseRequest. The nested listener dispatches the generic
 * completion to typed success or failure methods.
 */
package com.ralrazo.request.CityWeatherDetailRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityWeatherDetailRequest extends BaseRequest{

	public final static String URL = "https://weatherapi.calendar.example/api/weather/detail";

	public CityWeatherDetailRequest() {
		url = URL;
		result = new CityWeatherDetailResult();
		requestMethod = 0;
		urlHasInit = true;
	}
	
	@Override
	public void loadResponse(String httpRsp) {
		((CityWeatherDetailResult)result).response = fromJson(httpRsp, CityWeatherDetailResult.Response.class);
	}

	public CityWeatherDetailResult request(CityWeatherDetailRequestParams params) {
		return (CityWeatherDetailResult)super.request(params);
	}

	
	/**
	 * @return false 请求创建失败 true 请求成功
	 */
	public boolean requestBackground(CityWeatherDetailRequestParams params, CityWeatherDetailOnResponseListener listener) {
		// Params that fail checkParams make this return false at once, so no background request is
		// created. The synchronous request method does not run this check.
		if (!params.checkParams()) return false;
		return super.requestBackground(params, listener);
	}
	
	public static abstract class CityWeatherDetailOnResponseListener extends OnResponseListener {

		@SuppressWarnings("unchecked")
		@Override
		public <Result extends RequestResult> void onComplete(boolean success, Result result) {
			if (success) {
				onRequestSuccess((CityWeatherDetailResult)result);
			} else {
				onRequestFail((CityWeatherDetailResult)result);
			}
		}
		
		public abstract void onRequestFail(CityWeatherDetailResult result);
		public abstract void onRequestSuccess(CityWeatherDetailResult result);
		
	}
	
	
}
