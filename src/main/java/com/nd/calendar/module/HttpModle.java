package com.nd.calendar.module;

import android.content.Context;

import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.UI.Alarm.VoiceInfoList;
import com.ralrazo.Widget.skin.WidgetSkinList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * 网络模块：请求都发往同一接口地址，act 区分功能并带公共参数；结果按 ICommData 的 JSON 填充
 */
public class HttpModle implements IHttpModle {
	public static final String API_URL = "https://weatherapi.example/api/";

	/**
	 * 每周运势由外部监听提供
	 */
	public interface IFortuneListener {
		boolean getWeekFortune(StringBuffer json, Date date);
	}

	public Context context;
	public IDatabaseRef dbRef;
	public HttpToolKit httpToolKit;
	public IFortuneListener fortuneListener;

	public HttpModle(Context context) {
		this.context = context;
		httpToolKit = new HttpToolKit(context);
	}

	public void setFortuneListener(IFortuneListener listener) {
		fortuneListener = listener;
	}

	@Override
	public void init(IDatabaseRef dbRef, Context ctx) {
		this.dbRef = dbRef;
		this.context = ctx;
	}

	@Override
	public IDatabaseRef getDatabaseRef() {
		return dbRef;
	}

	private UrlParse apiUrl(String act) {
		UrlParse urlParse = new UrlParse(API_URL);
		urlParse.addParam("act", act);
		HttpToolKit.appendCommonParams(urlParse);
		return urlParse;
	}

	// GET，成功返回响应文本，否则 null
	private String get(UrlParse urlParse) {
		StringBuffer sb = new StringBuffer();
		return httpToolKit.requestUrl(urlParse.toString(), sb) == HttpToolKit.RESULT_SUCCESS ? sb.toString() : null;
	}

	@Override
	public String fetchServerDate() {
		String ret = get(apiUrl("serverTime"));
		if (ret == null) {
			return null;
		}
		try {
			return new JSONObject(ret).optString("serverTime", null);
		} catch (JSONException e) {
			return ret.trim();
		}
	}

	// act 接口按 soft、para 取回的 json；取不到或不是 json 返回 null
	private JSONObject getJson(String act, int soft, String para) {
		UrlParse urlParse = apiUrl(act);
		urlParse.addIntParam("soft", soft);
		urlParse.addParam("para", para);
		String ret = get(urlParse);
		if (ret == null) {
			return null;
		}
		try {
			return new JSONObject(ret);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public boolean fetchUpgradeInfo(int soft, String para, UpgradeInfo data) {
		JSONObject obj = getJson("upgrade", soft, para);
		if (obj == null) {
			return false;
		}
		data.versionName = obj.optString("versionName");
		data.versionCode = obj.optInt("versionCode");
		data.downUrl = obj.optString("downUrl");
		data.size = obj.optLong("size");
		data.bUpdate = obj.optInt("bUpdate");
		data.pulishInfo = obj.optString("pulishInfo");
		data.updateTime = obj.optString("updateTime");
		return true;
	}

	@Override
	public boolean checkUpgradeInfo(int soft, String para, UpgradeInfo data) {
		return fetchUpgradeInfo(soft, para, data) && data.bUpdate != 0;
	}

	@Override
	public boolean requestAppConfig(int soft, String para, UpgradeInfo data) {
		JSONObject obj = getJson("appConfig", soft, para);
		if (obj == null) {
			return false;
		}
		data.bUpdate = obj.optInt("bUpdate");
		data.lMinVer = obj.optInt("lMinVer");
		data.pulishId = obj.optInt("pulishId");
		data.pulishInfo = obj.optString("pulishInfo");
		data.downUrl = obj.optString("downUrl");
		data.holidayVer = obj.optInt("holidayVer");
		data.isGameStop = obj.optInt("isGameStop", data.isGameStop);
		data.iImageFlag = obj.optInt("iImageFlag", data.iImageFlag);
		data.iDataSour = obj.optInt("iDataSour", data.iDataSour);
		return true;
	}

	@Override
	public int fetchSkinList(WidgetSkinList list, int page, int pageSize) {
		return requestPage("skinList", list, page, pageSize);
	}

	@Override
	public int getVoiceList(VoiceInfoList list, int page, int pageSize) {
		return requestPage("voiceList", list, page, pageSize);
	}

	// 分页列表：1 取到数据，-4 已无更多，0 请求或解析失败
	private <T extends List<?> & ICommData> int requestPage(String act, T list, int page, int pageSize) {
		UrlParse urlParse = apiUrl(act);
		urlParse.addIntParam("page", page);
		urlParse.addIntParam("size", pageSize);
		String ret = get(urlParse);
		if (ret == null || !list.SetJsonString(ret)) {
			return 0;
		}
		return list.isEmpty() ? -4 : 1;
	}

	// 返回服务器给出的状态码，网络失败为 -1
	@Override
	public int checkPeopleStatus(String peopleGuid) {
		UrlParse urlParse = apiUrl("peopleStatus");
		urlParse.addParam("guid", peopleGuid);
		String ret = get(urlParse);
		if (ret == null) {
			return -1;
		}
		try {
			return new JSONObject(ret).optInt("status", -1);
		} catch (JSONException e) {
			return -1;
		}
	}

	private int postData(String act, ICommData data, int otlid, int para, boolean fill) {
		UrlParse urlParse = apiUrl(act);
		urlParse.addIntParam("otlid", otlid);
		urlParse.addIntParam("para", para);
		StringBuffer sb = new StringBuffer();
		JSONObject body = data.ToJsonObject();
		int ret = httpToolKit.post(urlParse.toString(), body == null ? new JSONObject() : body, sb, 15000);
		if (ret == HttpToolKit.RESULT_SUCCESS && fill && !data.SetJsonString(sb.toString())) {
			return HttpToolKit.RESULT_FAILED;
		}
		return ret;
	}

	@Override
	public int uploadData(ICommData data, int otlid, int para) {
		return postData("upload", data, otlid, para, false);
	}

	@Override
	public int downloadData(ICommData data, int otlid, int para) {
		return postData("download", data, otlid, para, true);
	}

	@Override
	public boolean requestAuth(String key, String address) {
		UrlParse urlParse = apiUrl("auth");
		urlParse.addParam("key", key);
		urlParse.addParam("address", address);
		return get(urlParse) != null;
	}

	// strurl 为用户令牌，data 随请求提交并用响应填充
	@Override
	public boolean requestData(String strurl, ICommData data, int otlid) {
		UrlParse urlParse = apiUrl("syncData");
		urlParse.addParam("token", strurl);
		urlParse.addIntParam("ver", otlid);
		StringBuffer sb = new StringBuffer();
		JSONObject body = data.ToJsonObject();
		return httpToolKit.post(urlParse.toString(), body == null ? new JSONObject() : body, sb, 15000) == HttpToolKit.RESULT_SUCCESS
				&& data.SetJsonString(sb.toString());
	}

	@Override
	public boolean requestInfo(String strUrl, ICommData inData) {
		UrlParse urlParse = apiUrl("syncInfo");
		urlParse.addParam("token", strUrl);
		JSONObject body = inData.ToJsonObject();
		return httpToolKit.post(urlParse.toString(), body == null ? new JSONObject() : body, null, 15000) == HttpToolKit.RESULT_SUCCESS;
	}

	@Override
	public boolean requestFileList(String[] header, String strurl, StringBuffer mapfiles) {
		return httpToolKit.requestUrl(strurl, mapfiles) == HttpToolKit.RESULT_SUCCESS;
	}

	@Override
	public boolean parseArray(JSONArray array, ICommData out_data) {
		return array != null && out_data.SetJsonString(array.toString());
	}

	// 每周运势由 fortuneListener 取得，strUrl/type/inData 不使用
	@Override
	public boolean requestWeeklyLuck(String strUrl, int type, ICommData inData, ICommData outData, Date dateSavedServer) {
		if (fortuneListener == null) {
			return false;
		}
		StringBuffer json = new StringBuffer();
		return fortuneListener.getWeekFortune(json, dateSavedServer) && outData.SetJsonString(json.toString());
	}

	// 提交数据(JSON 文本)到 url
	public boolean post(String url, String data) {
		try {
			return httpToolKit.post(url, new JSONObject(data), null, 15000) == HttpToolKit.RESULT_SUCCESS;
		} catch (JSONException e) {
			return false;
		}
	}

	// 提交推送开关：预警、天气、家人
	public boolean postPushSwitch(String[] notify, String pushUserId, StringBuffer result) {
		UrlParse urlParse = apiUrl("pushSwitch");
		urlParse.addParam("userId", pushUserId);
		urlParse.addParam("warning", notify[0]);
		urlParse.addParam("weather", notify[1]);
		urlParse.addParam("family", notify[2]);
		return httpToolKit.requestUrl(urlParse.toString(), result) == HttpToolKit.RESULT_SUCCESS;
	}
}
