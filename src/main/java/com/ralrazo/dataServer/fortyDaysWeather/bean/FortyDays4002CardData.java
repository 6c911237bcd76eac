/*
 * Precipitation trend card payload, pre-tagged with type 94002. Its creator fills contents with
 * one or two entries and fills dailyRainOrSnowItems with every daily entry, not only the rainy
 * ones.
 */
package com.ralrazo.dataServer.fortyDaysWeather.bean;

import android.support.annotation.Keep;

import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 40日降水预报卡片数据结构
 */
@Keep
public class FortyDays4002CardData extends BaseFortyDaysCardData {
    public ArrayList<Content> contents;//内容区，卡片的文本区域（2个）
    public ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> dailyRainOrSnowItems;//每日带有降水标记的天气列表数据

    public FortyDays4002CardData() {
        this.type = 94002;
    }
}
