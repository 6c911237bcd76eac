/*
 * Converts air-quality detail data into the city weather page's item model. Hourly AQI readings
 * and multi-day AQI forecasts each become one Items_Type_130 block, and each entry copies aqi,
 * color and title and reformats its timestamp for display. Both converters return null when the
 * source or its item list is null. They differ only in the type code and the date pattern they
 * set, plus whether dateStr and dateName are carried over.
 */
package com.ralrazo.factory;

import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.nd.calendar.util.ComfunHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeatherEntityFactory {

    public static CityWeatherPageResult.Response.Result.Items fromAirHourly(
            AqiDetailInfoResult.Response.Result.AirHourly airHourly) {
        // A null source or a null item list yields null rather than an empty block, so callers
        // must check for null.
        if (airHourly == null || airHourly.items == null) {
            return null;
        }

        CityWeatherPageResult.Response.Result.Items_Type_130 result = new CityWeatherPageResult.Response.Result.Items_Type_130();
        result.title = airHourly.title;
        result.items = new ArrayList<>();
        // Both converters build the same class; this hourly block is tagged 90001 while the
        // forecast block uses 130, so consumers must tell them apart by type.
        result.type = 90001;

        for (AqiDetailInfoResult.Response.Result.AirHourly.Items airHourlyItem : airHourly.items) {
            CityWeatherPageResult.Response.Result.Items_Type_130.Items item = new CityWeatherPageResult.Response.Result.Items_Type_130.Items();
            item.aqi = airHourlyItem.aqi;
            item.color = airHourlyItem.color;
            Date dateTime = ComfunHelp.parseDateTime(airHourlyItem.datetime);
            // Hourly entries show only clock time, so a 14:30 reading becomes "14:30"; dateStr and
            // dateName are cleared for hourly entries.
            item.date = new SimpleDateFormat("HH:mm").format(dateTime);
            item.dateStr = null;
            item.dateName = null;
            item.title = airHourlyItem.title;
            result.items.add(item);
        }
        return result;
    }

    public static CityWeatherPageResult.Response.Result.Items fromForecast(
            AqiDetailInfoResult.Response.Result.Forecast forecast) {
        if (forecast == null || forecast.items == null) {
            return null;
        }

        CityWeatherPageResult.Response.Result.Items_Type_130 result = new CityWeatherPageResult.Response.Result.Items_Type_130();
        result.title = forecast.title;
        result.items = new ArrayList<>();
        result.type = 130;

        for (AqiDetailInfoResult.Response.Result.Forecast.Items forecastItem : forecast.items) {
            CityWeatherPageResult.Response.Result.Items_Type_130.Items item = new CityWeatherPageResult.Response.Result.Items_Type_130.Items();
            item.aqi = forecastItem.aqi;
            item.color = forecastItem.color;
            Date dateTime = ComfunHelp.parseDate(forecastItem.dateStr);
            // Forecast entries show a zero-padded "MM/dd" such as "03/07" and also keep the raw
            // dateStr and dateName.
            item.date = new SimpleDateFormat("MM/dd").format(dateTime);
            item.dateStr = forecastItem.dateStr;
            item.dateName = forecastItem.dateName;
            item.title = forecastItem.title;
            result.items.add(item);
        }
        return result;
    }
}
