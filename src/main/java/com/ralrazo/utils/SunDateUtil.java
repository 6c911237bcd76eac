/*
 * Decides whether it is night for a city by comparing times of day: times are pinned to 1900-01-01
 * so only the clock part differs. The current time is tested against parsed sunrise and sunset
 * strings, shifted by the offset read from the sunrise string when DateTimeFun reports different
 * days; missing times fall back to fixed 05:30 and 18:30 bounds.
 */
package com.ralrazo.utils;

import android.text.TextUtils;

import com.nd.calendar.util.ComfunHelp;
import com.nd.todo.common.DateTimeFun;

import java.util.Date;

public class SunDateUtil
{
	/**
	 * Deprecated Date constructor: year 0 means 1900 and month 0 January, matching what
	 * normalizeDate produces.
	 */
	public static Date morningTime = new Date(0, 0, 1, 5, 30);
	public static Date eveningTime = new Date(0, 0, 1, 18, 30);

	/**
	 * 将Date归一化为“0-0-1”
	 *
	 * <p>
	 * 只保留{@link Date#getHours()}、{@link Date#getMinutes()}和{@link Date#getSeconds()}，并将其他三个字段(年、月、日)设置为“0-0-1”
	 *
	 * @param date 事件时间
	 */
	public static void normalizeDate(Date date)
	{
		if(date == null)
		{
			return;
		}
		date.setYear(0);
		date.setMonth(0);
		date.setDate(1);
	}

	public static Date getAdjustedTime(String cityTimeStr, long offset, long currentTime, Date defaultTime)
	{
		Date result = null;
		if(!TextUtils.isEmpty(cityTimeStr))
		{
			result = ComfunHelp.parseFlexibleDate(cityTimeStr);
			// 每次Date实例的年、月、日字段可能有差异，将其归一化成一样的数值，方便比较
			normalizeDate(result);
		}

		// 城市的当前时间和用户手机的时间不是同一天时，按时区偏移调整时间
		if(!DateTimeFun.isSameDay(System.currentTimeMillis() + offset, currentTime))
		{
			// Without a parsed time the default bound is shifted instead; with equal days and no
			// string the result stays null.
			if(result != null)
			{
				result = new Date(result.getTime() + offset);
			}
			else
			{
				result = new Date(defaultTime.getTime() + offset);
			}
		}

		return result;
	}

	/**
	 * 根据所选城市的时区,来计算当前时间是否位于夜晚(日落之后或日出之前)
	 *
	 * @param sunriseTime 日出时间
	 * @param sunsetTime  日落时间
	 * @return true: 位于夜晚; false: 不是
	 */
	public static boolean isWithinSunTime(String sunriseTime, String sunsetTime)
	{
		Date currentTime = new Date();
		normalizeDate(currentTime);

		if(TextUtils.isEmpty(sunriseTime) || TextUtils.isEmpty(sunsetTime))
		{
			// Night when now is at or after 18:30 or at or before 05:30; for example 20:00 gives
			// true and 12:00 gives false.
			return !currentTime.before(eveningTime) || !currentTime.after(morningTime);
		}

		long localTimeMillis = currentTime.getTime();

		// 计算所选城市的时区
		long timeZoneOffset = DateTimeFun.parseTimeZoneOffset(sunriseTime);
		// 根据所选城市的时区和当前时间来计算当前时间在该城市是在哪个时间值
		Date sunriseAdjustedTime = getAdjustedTime(sunriseTime, timeZoneOffset, localTimeMillis, morningTime);
		Date sunsetAdjustedTime = getAdjustedTime(sunsetTime, timeZoneOffset, localTimeMillis, eveningTime);

		if(!DateTimeFun.isSameDay(System.currentTimeMillis() + timeZoneOffset, localTimeMillis))
		{
			currentTime = new Date(currentTime.getTime() + timeZoneOffset);
		}

		if(sunriseAdjustedTime == null || sunsetAdjustedTime == null)
		{
			return !currentTime.before(eveningTime) || !currentTime.after(morningTime);
		}
		else
		{
			// 选中城市的当前时间在日落之后或日出之前时，都属于夜晚
			return !currentTime.before(sunsetAdjustedTime) || !currentTime.after(sunriseAdjustedTime);
		}
	}
}
