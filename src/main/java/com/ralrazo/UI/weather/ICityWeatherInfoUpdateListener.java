/*
 * Callback that receives loaded weather data for one city.
 */
package com.ralrazo.UI.weather;

public interface ICityWeatherInfoUpdateListener {
    public void onWeatherInfoUpdated(String cityCode, int nCwcRenderType, int nDay, int type, MainPageInfo info, String desc);
}
