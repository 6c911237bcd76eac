/*
 * Result of requestTemperatureAlarm: the daily entries that matched the chosen high or low code,
 * plus the title text shown for them.
 */
package com.ralrazo.dataServer.fortyDaysWeather.bean;

import android.support.annotation.Keep;

import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 气温预警信息数据结构（包括日期、温度、预警提示）
 */
@Keep
public class TemperatureAlarmInfo {
    public ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> dailyItems;//每日的天气列表数据
    public String alarmTitle;//预警标题
}
