/*
 * Per-city state for the city manager list: a loading flag and the fetched weather result. Both
 * are read and written through plain accessors with no checks.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;

/**
 * 城市管理列表中一个城市的天气及加载状态
 */
public class CityWeatherData {
    private boolean loading = false;
    /**
     * Null until a result is set; loading starts as false.
     */
    private CityManagerWeatherInfoResult.Response.Result weatherInfo;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public CityManagerWeatherInfoResult.Response.Result getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(CityManagerWeatherInfoResult.Response.Result weatherInfo) {
        this.weatherInfo = weatherInfo;
    }
}
