package com.ralrazo.UI.weather.view.card.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.DefaultAsynTask;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;

import org.json.JSONObject;

public class GetEntityInfo implements IGetEntity {

	public Context context;
	public ConfigHelper configHelper;

	public GetEntityInfo(Context context) {
		super();
		this.context = CalendarApp.appContext;
		this.configHelper = ConfigHelper.getInstance(this.context);
	}

	@Override
	public void getEntityInfo(String url, final OnGetEntityListener listener) {
		if (url == null || TextUtils.isEmpty(url)) {
			return;
		}

		UrlParse entityInfoUrl = new UrlParse(url);
		HttpToolKit.appendCommonParams(entityInfoUrl);

		String apiResult = configHelper.getString("location_city_info", null);

		entityInfoUrl.addParam("pixel", SystemVal.resolution[0] + "x" + SystemVal.resolution[1]);

		if (apiResult != null) {
			String[] latAndLng = apiResult.split(";");
			double[] doubles = ComfunHelp.offsetLatLng(Double.valueOf(latAndLng[1]), Double.valueOf(latAndLng[2]));
			try {
				entityInfoUrl.addParam("point",
						Double.toString(doubles[0]) + "," + Double.toString(doubles[1]));
			} catch (Exception e) {
			}
		}

		DefaultAsynTask task = new DefaultAsynTask(context, entityInfoUrl.toString());

		task.start(new DefaultAsynTask.AsynTaskCallback() {
			@Override
			public void onResult(boolean result, JSONObject jsonObject) {
				if (result) {
					if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
						listener.onFailure();
					} else {
						listener.onSuccess(jsonObject.toString());
					}

				} else {
					Log.e("getEntityInfoFailed", "getEntityInfoFailed");
					listener.onFailure();
				}
			}
		});

	}
}
