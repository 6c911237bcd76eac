/*
 * Read-only view over a CityWeatherJson row; each getter forwards to the matching getter of that
 * row.
 */
package com.ralrazo.CommData;

/**
 * 城市天气信息，数据来自数据库中的城市天气缓存
 */
public class CityWeatherInfo {
	/**
	 * Must be set through setCityJson before any getter is called, since every getter dereferences
	 * it.
	 */
	private CityWeatherJson cityJson;

	public void setCityJson(CityWeatherJson cityJson) {
		this.cityJson = cityJson;
	}

	public int getId() {
		return cityJson.getId();
	}

	public String getCityName() {
		return cityJson.getName();
	}

	public String getCityCode() {
		return cityJson.getCode();
	}

	public int getSort() {
		return cityJson.getSort();
	}

	public int getFromGps() {
		return cityJson.getFromGps();
	}

	public String getNowWeatherTime() {
		return cityJson.getNowWeatherTime();
	}
}
