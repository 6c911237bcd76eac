package com.nd.calendar.module;

/**
 * 由宿主注入的天气模块，提供天气图标
 */
public interface IWeatherModule {
	int getWeatherIcon(int idx, boolean isToday);
}
