package com.nd.calendar.communication.http;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用功能接口：节假日、推送注册等，请求都带公共参数
 */
public class HttpAppFunClient {
	public static final String API_URL = "https://weatherapi.example/api/";
	// 推送通道类型，由 PushUtil 绑定时写入
	public static String pushType = "";

	private final HttpToolKit httpToolKit;

	public HttpAppFunClient(Context context) {
		httpToolKit = new HttpToolKit(context);
	}

	// GET 请求，成功时响应写入 response
	public boolean requestUrl(String url, StringBuffer response) {
		UrlParse urlParse = new UrlParse(url);
		HttpToolKit.appendCommonParams(urlParse);
		return httpToolKit.requestUrl(urlParse.toString(), response) == HttpToolKit.RESULT_SUCCESS;
	}

	// 取某年的节假日(JSON 数组)
	public boolean fetchHolidays(int year, StringBuffer response) {
		UrlParse urlParse = new UrlParse(API_URL);
		urlParse.addParam("act", "holiday");
		urlParse.addIntParam("year", year);
		return requestUrl(urlParse.toString(), response);
	}

	// 上报推送通道的 channelId/userId，失败信息写入 error
	public boolean registerPush(String channelId, String userId, StringBuffer error) {
		UrlParse urlParse = new UrlParse(API_URL);
		urlParse.addParam("act", "pushRegister");
		HttpToolKit.appendCommonParams(urlParse);
		StringBuffer response = new StringBuffer();
		try {
			JSONObject body = new JSONObject();
			body.put("pushType", pushType);
			body.put("channelId", channelId);
			body.put("userId", userId);
			int ret = httpToolKit.post(urlParse.toString(), body, response, 15000);
			if (ret != HttpToolKit.RESULT_SUCCESS) {
				error.append(response);
				return false;
			}
			return true;
		} catch (JSONException e) {
			error.append(e.toString());
			return false;
		}
	}
}
