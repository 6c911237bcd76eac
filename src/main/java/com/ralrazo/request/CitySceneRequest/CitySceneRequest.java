/*
 * Fetches scene items for a city and channel and exposes them as a CitySceneResult. The
 * constructor primes the inherited request fields, and loadResponse adapts the bare-array body
 * before parsing. request and requestBackground narrow BaseRequest's types, and the nested
 * listener routes completion to typed success or failure callbacks.
 */
package com.ralrazo.request.CitySceneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CitySceneRequest extends BaseRequest{

	public final static String URL = "https://tqphotoapi.calendar.example/cities/%s/channels/%s/scenes " +
							"%s" +
							" citycode channel_id 需要外部传进来 ";

	public CitySceneRequest() {
		url = URL;
		result = new CitySceneResult();
		requestMethod = 0;
		urlHasInit = true;
	}
	
	/**
	 * A body such as [{"id":"1"},{"id":"2"}] becomes {"items":[{"id":"1"},{"id":"2"}]}, so each
	 * element lands in Response.items in order. An empty body array becomes {"items":[]}.
	 */
	@Override
	public void loadResponse(String httpRsp) {
		// the response is a bare array; wrap it so it maps onto Response.items
		String json = "{\"items\":"+ httpRsp +"}";
		((CitySceneResult)result).response = fromJson(json, CitySceneResult.Response.class);
	}

	public CitySceneResult request(CitySceneRequestParams params) {
		return (CitySceneResult)super.request(params);
	}

	
	/**
	 * @return false 请求创建失败 true 请求成功
	 */
	public boolean requestBackground(CitySceneRequestParams params, CitySceneOnResponseListener listener) {
		// Returns false without starting anything when checkParams rejects the params; otherwise
		// the result of BaseRequest decides.
		if (!params.checkParams()) return false;
		return super.requestBackground(params, listener);
	}
	
	public static abstract class CitySceneOnResponseListener extends OnResponseListener {

		@SuppressWarnings("unchecked")
		@Override
		public <Result extends RequestResult> void onComplete(boolean success, Result result) {
			if (success) {
				onRequestSuccess((CitySceneResult)result);
			} else {
				onRequestFail((CitySceneResult)result);
			}
		}
		
		public abstract void onRequestFail(CitySceneResult result);
		public abstract void onRequestSuccess(CitySceneResult result);
		
	}
	
	
}
