/*
 * Converts the stored weather city list into NewCityInfo records by sending each city's code, name
 * and sort to a remote service and storing the returned cities in CityManager. transform checks a
 * persistent flag first; if it is unset, it sets it, reads the list, lets fillRequestParams build
 * the request body and record the sorts of the GPS city and the widget city, then maps the
 * response. fillRequestParams has to run before the callback, because the callback reads
 * gpsCitySort, widgetCitySort and locationCity. The listener gets true when the work is already
 * done, when the list is empty, or when the service returns cities, and false otherwise.
 */
package com.ralrazo.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.request.NewCityCodeRequest.NewCityCodeRequest;
import com.ralrazo.request.NewCityCodeRequest.NewCityCodeRequestParams;
import com.ralrazo.request.NewCityCodeRequest.NewCityCodeResult;

import java.util.ArrayList;
import java.util.List;

public class CityCodeTransformHelper {
	/**
	 * Set by fillRequestParams when an entry carries the placeholder code "000000000"; that entry
	 * is not sent to the service and is appended after the returned cities.
	 */
	public NewCityInfo locationCity = null;
	/**
	 * -1 means no entry came from GPS, so no returned city matches it.
	 */
	public int gpsCitySort = -1;
	/**
	 * -1 means no entry matched the widget's stored city id.
	 */
	public int widgetCitySort = -1;

	public interface CityCodeTransformListener {
		void onTransformResult(boolean result);
	}

	public NewCityCodeRequestParams requestParams = new NewCityCodeRequestParams();

	public void transform(final Context c, final CityCodeTransformListener listener) {
		// A null listener returns without touching the flag, so nothing is converted.
		if (listener == null) return;

		if (hasTransformed()) {
			listener.onTransformResult(true);
		} else {
			// The flag is written before the request starts, so hasTransformed() reports true while
			// it runs; a failed request clears it again, so the next call retries.
			Setting.putBoolean("CITY_CODE_HAS_TRANSFORM_SUCCESS_KEY", true);
			List<CityWeatherInfo> cityList = CalendarContext.getInstance(c).getCityWeatherList(c, true);
			// An empty or missing list counts as a success, and the flag stays set.
			if (cityList == null || cityList.size() == 0) {
				Setting.putBoolean("CITY_CODE_HAS_TRANSFORM_SUCCESS_KEY", true);
				listener.onTransformResult(true);
			} else {
				fillRequestParams(c, cityList);

				new NewCityCodeRequest().requestBackground(requestParams, new NewCityCodeRequest.NewCityCodeOnResponseListener() {
					@Override
					public void onRequestSuccess(NewCityCodeResult result) {
						// A reply without a city list counts as a failure: the flag is cleared so
						// the next call retries.
						if (result.response.result.cities != null) {
							ArrayList<String> processedCityCode = new ArrayList<>();
							ArrayList<NewCityInfo> newCityList = new ArrayList<>();

							for (NewCityCodeResult.Response.Result.Cities city : result.response.result.cities) {
								NewCityInfo newCity = new NewCityInfo();
								newCity.setCode(city.citycode);
								newCity.setName(city.cityname);
								// The GPS city is recognised by the sort it was sent with, since
								// only sort survives the round trip.
								boolean isLocationCity = city.sort == gpsCitySort;
								newCity.setLocation(isLocationCity);
								newCity.setSort(city.sort);

								// Location cities are always kept. Other cities are deduplicated
								// by code, keeping the first: with codes X(sort 1) and X(sort 3)
								// in that order, only sort 1 is kept.
								if (newCity.isLocation()) {
									newCityList.add(newCity);
								} else {
									if (!processedCityCode.contains(newCity.getCode())) {
										newCityList.add(newCity);
										processedCityCode.add(newCity.getCode());
									}
								}

								// The widget's city is saved by getSaveCode, which gives the
								// placeholder code for a location city.
								if (city.sort == widgetCitySort) {
									SharedPreferences.Editor editor = WidgetUtils.getPrefs(c, "widgeFileName").edit();
									editor.putString("Widget_City_WIDGET_CODE", newCity.getSaveCode());
									editor.commit();
								}
							}
							// setCities sorts by sort, so the placeholder city lands at the
							// position of its original sort rather than at the end.
							if (locationCity != null) {
								newCityList.add(locationCity);
							}
							CityManager.getInstance().setCities(newCityList);
							// The widget is given the JSON of the list CityManager now holds.
							WidgetGlobal.updateCityList(c, CityManager.getInstance().getCitiesJson());
							listener.onTransformResult(true);
						} else {
							Setting.putBoolean("CITY_CODE_HAS_TRANSFORM_SUCCESS_KEY", false);
							listener.onTransformResult(false);
						}
					}

					@Override
					public void onRequestFail(NewCityCodeResult msg) {
						Setting.putBoolean("CITY_CODE_HAS_TRANSFORM_SUCCESS_KEY", false);
						listener.onTransformResult(false);
					}
				});
			}
		}
	}

	public final boolean hasTransformed() {
		return Setting.getBoolean("CITY_CODE_HAS_TRANSFORM_SUCCESS_KEY", false);
	}

	public final void fillRequestParams(Context c, List<CityWeatherInfo> cityList) {
		// 获取widget的城市序列号
		int widgetCityID = WidgetUtils.getPrefs(c, "widgeFileName").getInt("Widget_CityID", -1);

		// Replaced as a whole on each call, so cities from an earlier call are not carried over.
		NewCityCodeRequestParams.JsonPostParams jsonPostParams = new NewCityCodeRequestParams.JsonPostParams();
		jsonPostParams.cities = new ArrayList<NewCityCodeRequestParams.JsonPostParams.Cities>();

		CityWeatherInfo tempCityInfo;
		NewCityCodeRequestParams.JsonPostParams.Cities city;

		for (int i = 0; i < cityList.size(); i++) {
			city = new NewCityCodeRequestParams.JsonPostParams.Cities();
			tempCityInfo = cityList.get(i);

			// Placeholder entries are not sent; if several appear, the last one becomes
			// locationCity.
			if (TextUtils.equals(tempCityInfo.getCityCode(), "000000000")) {
				locationCity = new NewCityInfo();
				locationCity.setCode("000000000");
				locationCity.setSort(tempCityInfo.getSort());
				locationCity.setLocation(true);
			} else {
				city.citycode = tempCityInfo.getCityCode();
				city.cityname = tempCityInfo.getCityName();
				city.sort = tempCityInfo.getSort();

				// 记录下当前gps城市的排序
				if (tempCityInfo.getFromGps() == 2) {
					gpsCitySort = city.sort;
				}
				// 获取widget城市排序
				if (tempCityInfo.getId() == widgetCityID) {
					widgetCitySort = tempCityInfo.getSort();
				}

				// The Cities object made for a placeholder entry is discarded without being added.
				jsonPostParams.cities.add(city);
			}

		}
		requestParams.jsonPostParams = jsonPostParams;
	}
}
