/*
 * Builds the query for CityWeatherDetailRequest. The constructor lists situs, marsLng, marsLat,
 * date and cardVer as required keys, and each setter stores one value and returns this so calls
 * can be chained.
 */
package com.ralrazo.request.CityWeatherDetailRequest;

import com.ralrazo.request.RequestParams;

public class CityWeatherDetailRequestParams extends RequestParams {

	public CityWeatherDetailRequestParams() {
		needParamsList.add("situs");
		needParamsList.add("marsLng");
		needParamsList.add("marsLat");
		needParamsList.add("date");
		needParamsList.add("cardVer");

	}

	public CityWeatherDetailRequestParams setSitus(String val) {
		requestParamsMap.put("situs", val);
		return this;
	}
	/**
	 * cardVer is the only numeric input and is stored as its decimal text, for example 3 becomes
	 * "3". The other setters store their strings unchanged.
	 */
	public CityWeatherDetailRequestParams setCardVer(int val) {
		requestParamsMap.put("cardVer", val + "");
		return this;
	}
	public CityWeatherDetailRequestParams setMarsLng(String val) {
		requestParamsMap.put("marsLng", val);
		return this;
	}
	public CityWeatherDetailRequestParams setDate(String val) {
		requestParamsMap.put("date", val);
		return this;
	}
	public CityWeatherDetailRequestParams setMarsLat(String val) {
		requestParamsMap.put("marsLat", val);
		return this;
	}

}
