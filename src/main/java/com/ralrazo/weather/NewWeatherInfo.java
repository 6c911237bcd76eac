/*
 * Holds the weather result for one city code, loads it from the disk cache and refreshes it with a
 * background request. setup must run first, since request, requestParams and responseListener are
 * null until then. refreshIfExpired starts at most one request at a time, using loading under
 * lock. On success the result is stamped, written to the "Weather_info" cache keyed by city code,
 * and reported to listeners as true; on failure loading is cleared and listeners get false.
 */
package com.ralrazo.weather;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.ComFun.DiskCacheManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequest;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequestParams;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.utils.SunDateUtil;
import com.google.gson.Gson;
import com.nd.calendar.util.ComfunHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewWeatherInfo {
	public interface OnWeatherInfoUpdateComplete {
		void onUpdateComplete(String code, boolean result);
	}

	/**
	 * Guards loading; listeners is guarded by its own lock.
	 */
	public final Object lock = new Object();
	public Boolean loading = false;

	public Gson gson = new Gson();
	public String cityCode;

	public CityWeatherInfoRequest request;
	public CityWeatherInfoRequestParams requestParams;
	public CityWeatherInfoRequest.CityWeatherInfoOnResponseListener responseListener;

	/**
	 * Null until loaded from disk or fetched.
	 */
	public CityWeatherInfoResult.Response.Result result;

	public final ArrayList<OnWeatherInfoUpdateComplete> listeners = new ArrayList<>();

	/**
	 * Matches with equals and walks backwards so removals do not skip entries.
	 */
	public void removeListener(OnWeatherInfoUpdateComplete listener) {
		synchronized (listeners) {
			for (int i = listeners.size() - 1; i >= 0; i--) {
				OnWeatherInfoUpdateComplete l = listeners.get(i);
				if (l.equals(listener)) {
					listeners.remove(l);
				}
			}
		}
	}

	/**
	 * Returns silently while a request runs. With a fresh result, listeners hear true at once;
	 * otherwise they hear back only when the response arrives.
	 */
	public void refreshIfExpired(long expiredMillis) {
		synchronized (lock) {
			if (loading) return;
			if (result == null || isExpired(expiredMillis)) {
				if (!loading) {
					loading = true;
					request.disableVolleyCache();
					requestParams.setSitus(cityCode);
					// Location cities also send their stored coordinates.
					NewCityInfo cityInfo = CityManager.getInstance().findCity(cityCode);
					if (cityInfo != null && cityInfo.isLocation()) {
						requestParams.setMarsLat(cityInfo.getLat());
						requestParams.setMarsLng(cityInfo.getLng());
					}
					request.requestBackground(requestParams, responseListener);
				}
			}
			if (!loading)
				notifyListeners(true);
		}
	}

	/**
	 * Adds nothing if this exact object is already registered.
	 */
	public void addListener(OnWeatherInfoUpdateComplete listener) {
		synchronized (listeners) {
			for (OnWeatherInfoUpdateComplete l : listeners) {
				if (l == listener)
					return;
			}
			listeners.add(listener);
		}
	}

	public String getCityCode() {
		return cityCode;
	}

	public CityWeatherInfoResult.Response.Result getResult() {
		return result;
	}

	/**
	 * Bands of 50 up to 300: 120 gives 3, 301 or more gives 7, and anything 50 or below, negatives
	 * included, gives 1.
	 */
	public static int getAqiLevel(int n) {
		if (n <= 50)
			return 1;
		else if (n <= 100)
			return 2;
		else if (n <= 150)
			return 3;
		else if (n <= 200)
			return 4;
		else if (n <= 250)
			return 5;
		else if (n <= 300)
			return 6;
		return 7;
	}

	public int getPlaceholderIcon() {
		return R.drawable.wip_na;
	}

	public int getFallbackValue() {
		return 0;
	}

	public int getWeatherCode() {
		if (result != null)
			return result.weatherCode;
		else
			return 0;
	}

	/**
	 * The result is wrapped in a Response so the JSON has the same shape as the cache that
	 * setJsonResult parses.
	 */
	public String toJson2() {
		if (result == null) return "";
		CityWeatherInfoResult.Response response = new CityWeatherInfoResult.Response();
		response.result = result;
		return gson.toJson(response);
	}

	public boolean hasResult() {
		return result != null;
	}

	public void setup(String code, boolean memoryOnly) {
		cityCode = code;
		request = new CityWeatherInfoRequest();
		requestParams = new CityWeatherInfoRequestParams();

		createListener();

		if (!memoryOnly)
			loadFromDisk();
	}

	public final void createListener() {
		responseListener = new CityWeatherInfoRequest.CityWeatherInfoOnResponseListener() {
			@Override
			public void onRequestFail(CityWeatherInfoResult msg) {
				synchronized (lock) {
					loading = false;
				}
				notifyListeners(false);
			}

			@Override
			public void onRequestSuccess(CityWeatherInfoResult msg) {
				if (msg.response != null && msg.response.result != null) {
					// Stamps requestTime before storing, which isExpired relies on.
					prepareResult(msg);

					result = msg.response.result;
					DiskCacheManager dcm = new DiskCacheManager(CalendarApp.appContext,
							"Weather_info");
					dcm.putString(cityCode, gson.toJson(msg.response));

					// Listeners run while loading is still true, so a refreshIfExpired call made
					// from a listener returns without effect.
					notifyListeners(true);

					synchronized (lock) {
						loading = false;
					}

					Log.e("xxx", "request weather info completed " + cityCode);
				} else {
					// A reply without a result counts as a failure.
					onRequestFail(msg);
				}
			}
		};
	}

	public boolean isDaytime() {
		String sunRise = null;
		String sunSet = null;

		if (hasResult() && result.sun != null) {
			sunRise = result.sun.sunrise;
			sunSet = result.sun.sunset;
		}
		return SunDateUtil.isWithinSunTime(sunRise, sunSet);
	}

	/**
	 * False with no result. The difference is absolute, so a clock moved backwards also expires:
	 * fetched at 10:00, checked at 10:40, with a 30-minute limit, it is true.
	 */
	public boolean isExpired(long expiredMillis) {
		return result != null && (Math.abs(result.requestTime - System.currentTimeMillis()) > expiredMillis);
	}

	public void loadFromDisk() {
		DiskCacheManager dcm = new DiskCacheManager(CalendarApp.appContext, "Weather_info");
		setJsonResult(dcm.getCachedString(cityCode));
	}

	/**
	 * A parse failure is logged, and the previous result is kept.
	 */
	public void setJsonResult(String jsons) {
		if (!TextUtils.isEmpty(jsons)) {
			try {
				result = gson.fromJson(jsons, CityWeatherInfoResult.Response.class).result;
			} catch (Exception e) {
				Log.e("xxx", "weather info error !!!");
				Log.e("xxx", jsons);
			}
		}
	}

	/**
	 * Called without lock, under the listeners lock, newest listener first.
	 */
	public final void notifyListeners(boolean result) {
		synchronized (listeners) {
			for (int i = listeners.size() - 1; i >= 0; i--) {
				OnWeatherInfoUpdateComplete l = listeners.get(i);
				l.onUpdateComplete(cityCode, result);
			}
		}
	}

	public static String formatShortDate(String dateString) {
		// For example, 5 March is formatted as "3.5".
		SimpleDateFormat f = new SimpleDateFormat("M.d");
		return f.format(ComfunHelp.parseFlexibleDate(dateString));
	}

	public static String formatLongDate(String dateString) {
		// For example, 5 March is formatted as "03月05日".
		SimpleDateFormat f = new SimpleDateFormat("MM月dd日");
		return f.format(ComfunHelp.parseFlexibleDate(dateString));
	}

	public final void prepareResult(CityWeatherInfoResult msg) {
		msg.response.result.requestTime = System.currentTimeMillis();
		msg.response.result.cityCode = cityCode;
		// daily must not be null, or the loop throws.
		for (CityWeatherInfoResult.Response.Result.Daily daily : msg.response.result.daily) {
			daily.dateType1 = formatShortDate(daily.dateStr);
			daily.dateType2 = formatLongDate(daily.dateStr);
		}
	}
}
