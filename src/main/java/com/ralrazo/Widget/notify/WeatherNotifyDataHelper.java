/*
 * Loads the weather snapshot the notification displays. The constructor picks a city, fetches its
 * weather and fills plain fields that the view reads through getters. The city is the widget city
 * while a widget is enabled, otherwise the first city. Without weather it fills add-city
 * placeholders and isDataLoaded returns false. With weather it formats the temperature, the texts,
 * today's range, the AQI and the first warning.
 */
package com.ralrazo.Widget.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetBaseProvider;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WeatherNotifyDataHelper {

    public String summary;
    public String cityName;
    public String weatherText;
    public String temperature;
    public String shortWeather;
    public String temperatureRange;
    public String warningType;
    /**
     * Parsed ARGB colour; 0 when there is no warning.
     */
    public int warningColor;
    public String aqiText;
    public int aqiColor;
    public int iconRes;
    public Context context;
    public boolean hasWeather;
    public boolean hasCity;
    /**
     * 10 without weather data and 11 with it; appended to the content intent's action.
     */
    public int notifyType;
    public String tempText;

    public WeatherNotifyDataHelper(Context context) {
        this.context = context;
        loadWeather();
    }

    /**
     * Uses show_weather when a widget city was found and show_first_city otherwise, giving for
     * example show_weather#11.
     */
    public PendingIntent getContentIntent() {
        PendingIntent intent = null;
        if (hasCity) {
            intent = buildPendingIntent("show_weather", notifyType);
        } else {
            intent = buildPendingIntent("show_first_city", notifyType);
        }
        return intent;
    }

    /**
     * Falls back to city 0 when findCity returns null, but hasCity stays false, so the intent
     * still uses show_first_city. An exception while formatting leaves hasWeather true and
     * replaces the summary with a load-failure message. Any field that would have been set after
     * the failing step keeps its earlier value.
     */
    public final void loadWeather() {
        NewCityInfo info = findCity();
        hasCity = info != null;
        if (info == null) {
            info = CityManager.getInstance().getCity(0);
        }
        notifyType = -1;
        hasWeather = false;
        NewWeatherInfo weatherInfo = CityWeatherManager.getInstance().getWeatherInfo(info);
        if (info == null || weatherInfo == null || !weatherInfo.hasResult()) {
            this.notifyType = 10;
            this.tempText = "请点击添加城市";
            this.summary = "好天气，好运气";
            this.iconRes = R.drawable.add_city_weather;
        } else {
            try {
                hasWeather = true;
                this.notifyType = 11;

                iconRes = resolveIcon(weatherInfo);
                this.tempText = formatTemperature(weatherInfo);

                this.summary = buildSummary(weatherInfo, info);

                CityWeatherInfoResult.Response.Result.Daily todayForecast = findTodayForecast(weatherInfo);

                CityWeatherInfoResult.Response.Result result = weatherInfo.getResult();
                // temperature uses the ℃ sign, while tempText pairs a degree mark with the full
                // weather text.
                temperature = result.tempValue + "℃";
                weatherText = shortenText(result);
                shortWeather = cutAtComma(result);
                temperatureRange = formatTemperatureRange(todayForecast);

                cityName = info.getName();

                parseAqi(weatherInfo);
                parseWarning(weatherInfo);
            } catch (Exception e) {
                summary = "加载天气数据失败";
            }
        }
    }

    /**
     * Cut at the first comma only when the text is longer than 7. For example, "Cloudy,
     * rain later" becomes "Cloudy".
     */
    public final String shortenText(CityWeatherInfoResult.Response.Result result) {
        String weatherText = "";
        if (result != null) {
            if (StringUtils.length(result.text) > 7) {
                weatherText = cutAtComma(result);
            } else {
                weatherText = result.text;
            }
        }
        return weatherText;
    }

    /**
     * Removes everything from the first ASCII or full-width comma onward: "Sunny，windy" gives
     * "Sunny". Null or empty text is returned unchanged, and a null result gives an empty string.
     */
    public final String cutAtComma(CityWeatherInfoResult.Response.Result result) {
        if (result != null) {
            if (!TextUtils.isEmpty(result.text)) {
                return result.text.replaceFirst("[,，].*", "");
            }
            return result.text;
        }
        return "";
    }

    /**
     * Formats low first, then the value in the height field: low 12 and height 20 give "12/20℃".
     * Without a forecast for today it returns an empty string, which keeps the range out of
     * visibilityFlags.
     */
    public final String formatTemperatureRange(CityWeatherInfoResult.Response.Result.Daily todayForecast) {
        String temperatureRange = "";
        if (todayForecast != null) {
            temperatureRange = String.format(Locale.getDefault(), "%d/%d℃", todayForecast.temp.low, todayForecast.temp.height);
        }
        return temperatureRange;
    }

    /**
     * Treats daily.get(1) as tomorrow, so fewer than two daily entries throws and loadWeather's
     * catch takes over. A typical result is the city name, then "12/20℃", then "PM2.5[35]" when
     * AQI is present.
     */
    public final String buildSummary(NewWeatherInfo weatherInfo, NewCityInfo info) {
        StringBuilder summary = new StringBuilder();
        summary.append(info.getName());
        CityWeatherInfoResult.Response.Result.Daily tomorrow = weatherInfo.getResult().daily.get(1);
        if (tomorrow != null) {
            summary.append(", ");
            summary.append(tomorrow.temp.low);
            summary.append("/");
            summary.append(tomorrow.temp.height);
            summary.append("℃");
        }
        if (weatherInfo.getResult().aqi != null) {
            summary.append(", ");
            summary.append("PM2.5[");
            summary.append(weatherInfo.getResult().aqi.pm25);

            summary.append("]");
        }
        return summary.toString();
    }


    /**
     * Returns the first entry whose date string parses to today, or null when none does.
     */
    public final CityWeatherInfoResult.Response.Result.Daily findTodayForecast(NewWeatherInfo weatherInfo) {
        CityWeatherInfoResult.Response.Result.Daily today = null;
        for (CityWeatherInfoResult.Response.Result.Daily daily : weatherInfo.getResult().daily) {
            Date date = ComfunHelp.parseYmd(daily.dateStr);
            if (new DateInfo(date).isToday()) {
                today = daily;
                break;
            }
        }
        return today;
    }

    public final String formatTemperature(NewWeatherInfo weatherInfo) {
        return weatherInfo.getResult().tempValue + "°  " + weatherInfo.getResult().text;
    }

    /**
     * Uses the unknown icon when the weather text is empty; otherwise the icon comes from the
     * weather code and whether it is daytime.
     */
    public final int resolveIcon(NewWeatherInfo weatherInfo) {
        int iconRes = R.drawable.wip_unkown;
        if (!TextUtils.isEmpty(weatherInfo.getResult().text)) {
            boolean isDayTime = weatherInfo.isDaytime();
            iconRes = WeatherModule.getWeatherAppIcon(weatherInfo.getWeatherCode(), isDayTime);
        }
        return iconRes;
    }

    /**
     * Same action-plus-id scheme as the view's builder, so the two produce matching PendingIntents
     * for the same action.
     */
    public final PendingIntent buildPendingIntent(String action, int id) {
        Intent intent = CalendarApp.getLaunchIntent(context);
        intent.setAction(action + "#" + id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    public int getAqiColor() {
        return aqiColor;
    }

    public String getAqiText() {
        return aqiText;
    }

    public String getCityName() {
        return cityName;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public String getShortWeather() {
        return shortWeather;
    }

    public String getSummary() {
        return summary;
    }


    public String getTemperature() {
        return temperature;
    }

    public String getTemperatureRange() {
        return temperatureRange;
    }

    public String getTempText() {
        return tempText;
    }


    public int getWarningColor() {
        return warningColor;
    }

    public String getWarningType() {
        return warningType;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * The widget city counts only while some widget is enabled; otherwise null is returned and
     * loadWeather falls back to city 0.
     */
    public final NewCityInfo findCity() {
        NewCityInfo city = CityManager.getInstance().getWidgetCity(context);
        if (city != null && WidgetBaseProvider.isAnyWidgetEnabled(context)) {
            return city;
        } else {
            return null;
        }
    }

    public boolean isDataLoaded() {
        return hasWeather;
    }


    /**
     * A missing AQI clears the text and colour so the badge is hidden; an AQI without a colour
     * gets a fixed fallback. Color.parseColor throws on a malformed string, and loadWeather
     * catches it.
     */
    public final void parseAqi(NewWeatherInfo weatherInfo) {
        CityWeatherInfoResult.Response.Result.Aqi aqi = weatherInfo.getResult().aqi;
        if (aqi != null) {
            aqiText = aqi.text;
            if (!TextUtils.isEmpty(aqi.color)) {
                aqiColor = Color.parseColor(aqi.color);
            } else {
                aqiColor = Color.parseColor("#abcdef");
            }
        } else {
            aqiText = null;
            aqiColor = 0;
        }
    }

    /**
     * Only the first warning is used, coloured by its first gradient colour or a fixed fallback.
     * An empty list clears the type and colour; the list itself must not be null.
     */
    public final void parseWarning(NewWeatherInfo weatherInfo) {
        if (!weatherInfo.getResult().warning.isEmpty()) {
            CityWeatherInfoResult.Response.Result.Warning warning = weatherInfo.getResult().warning.get(0);
            warningType = warning.type;
            ArrayList<String> colors = warning.gradientColors;
            if (colors != null && !colors.isEmpty()) {
                warningColor = Color.parseColor(warning.gradientColors.get(0));
            } else {
                warningColor = Color.parseColor("#FF9100");
            }
        } else {
            warningType = null;
            warningColor = 0;
        }
    }


}
