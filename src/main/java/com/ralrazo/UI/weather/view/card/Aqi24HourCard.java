/*
 * Fills each hourly air-quality cell with the item's date, title and parsed colour, passing null
 * for the second value fillDayView takes.
 */
package com.ralrazo.UI.weather.view.card;

import android.graphics.Color;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

/**
 * 综合指数中的24小时预报。
 */
public class Aqi24HourCard extends MainAqiCard {

    @Override
    public void bindDay(int index, CityWeatherPageResult.Response.Result.Items_Type_130.Items item) {
        fillDayView(index, null, item.date, Color.parseColor(item.color), item.title);
    }
}
