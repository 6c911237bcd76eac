package com.nd.calendar.provider;

import android.net.Uri;

/**
 * CalendarProvider 的授权名与城市天气表地址，授权名随 appId(应用包名)而定
 */
public class CalendarDatas {
	public static String AUTHORITY = "com.ralrazo.UI.CalendarProvider";

	public static void setAppId(String appId) {
		if (appId != null && appId.length() > 0) {
			AUTHORITY = appId + ".CalendarProvider";
			CityDataColumns.CONTENT_URI = CityDataColumns.buildUri();
		}
	}

	public static class CityDataColumns {
		public static Uri CONTENT_URI = buildUri();

		static Uri buildUri() {
			return Uri.parse("content://" + AUTHORITY + "/ListWeathInfos");
		}
	}
}
