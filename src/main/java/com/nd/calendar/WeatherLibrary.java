/*
 * Holds the process-wide weather module and pushes library settings into shared static state. A
 * caller gets a Builder from createBuilder, chains the three setters, and then calls apply.
 * Nothing takes effect until apply runs.
 */
package com.nd.calendar;

import com.nd.calendar.common.SystemVal;
import com.nd.calendar.module.IWeatherModule;
import com.nd.calendar.provider.CalendarDatas;
import com.nd.calendar.provider.CalendarProvider;

public class WeatherLibrary
{
	public static IWeatherModule weatherModule = null;

    public static IWeatherModule setWeatherModule(IWeatherModule module)
    {
        weatherModule = module;
        return module;
    }

    public static IWeatherModule getWeatherModule()
    {
        return weatherModule;
    }

	public static class Builder
	{
        public String cityCode;
        public String appId;
        public IWeatherModule weatherModule;

        /**
         * Copies every field as it stands, nulls included, so an unset city code overwrites the
         * SystemVal default with null. The app id is handed over before the provider authority is
         * set.
         */
        public void apply()
        {
            SystemVal.cityCode = cityCode;

            WeatherLibrary.setWeatherModule(weatherModule);
            //注入
            CalendarDatas.setAppId(appId);
            CalendarProvider.setAuthority(CalendarDatas.AUTHORITY);
        }

        public Builder setCityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setWeatherModule(IWeatherModule module) {
            this.weatherModule = module;
            return this;
        }
    }

    public static Builder createBuilder() {
        return new Builder();
    }
}
