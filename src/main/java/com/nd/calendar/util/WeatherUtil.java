/*
 * Maps a weather description to a position in a fixed name table and then to an icon resource.
 * indexOfWeather keeps the first piece when the text splits into several, normalizes it and
 * searches the table, returning -1 on no match. getWeatherIcon passes that index, -1 included, to
 * the module from WeatherLibrary, and getWeatherIconByName chains the two steps.
 */
package com.nd.calendar.util;

import android.text.TextUtils;

import com.nd.calendar.R;
import com.nd.calendar.WeatherLibrary;
import com.nd.calendar.module.IWeatherModule;

public class WeatherUtil {
	
	/**
	 * An entry's position is the index handed to the weather module, so reordering entries changes
	 * which icon each name gets.
	 */
	public static final String weatherNames[] = { 
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "", "", ""
	};
	
	// 返回天气名称在 weatherNames 中的下标，找不到返回 -1
	public static int indexOfWeather(String weather) {
		if (!TextUtils.isEmpty(weather)) {
			String parts[] = weather.split("");
			if ( parts != null && parts.length > 1) {
				weather = parts[0];
			}
			
			// Normalization runs after the split, so aliases are matched against the first piece
			// only. The loop returns the first matching position, so a later duplicate entry is
			// never reached.
			weather = WeatherUtil.normalizeWeatherName(weather);
			for (int i = 0; i < weatherNames.length; i++) {
				if (weatherNames[i].equals(weather)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns wip_na only when no weather module is registered; otherwise the module decides,
	 * including for the -1 index from a failed lookup.
	 */
	public static int getWeatherIcon(int idx, boolean isToday) {
		IWeatherModule weatherModule = WeatherLibrary.getWeatherModule();
		if ( weatherModule != null ) {
			return weatherModule.getWeatherIcon(idx, isToday);
		}
		return R.drawable.wip_na;
	}
	
	public static int getWeatherIconByName(String weather, boolean isToday) {
		int idx = WeatherUtil.indexOfWeather(weather);
		return WeatherUtil.getWeatherIcon(idx, isToday);
	}
	
	/**
	 * 规范天气名称
	 * @param weather 输入的当天天气
	 * @return 规范后的天气名
	 */
	public static String normalizeWeatherName(String weather) {
		// Input that matches no branch is returned unchanged, null included, because each
		// comparison calls equals on the literal.
		String result = weather;
		if ("".equals(weather)) {
			result = "";
		} else if ("".equals(weather)) {
			result = "";
		} else if ("".equals(weather)) {
			result = "";
		} else if ("".equals(weather)) {
			result = "";
		} else if ("".equals(weather) || "".equals(weather)) {
			result = "";
		} else if ("".equals(weather)) {
			result = "";
		} else if ("".equals(weather)) {
			result = "";
		} else if ("".equals(weather)) {
			result = "";
		} else if ("".equals(weather)) {
			result = "";
		}
		return result;
	}
	
}
