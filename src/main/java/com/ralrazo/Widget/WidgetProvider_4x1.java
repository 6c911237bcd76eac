/*
 * Builds and pushes the 4x1 weather widget. The provider hands the framework its component name, a
 * static skin made on first request, the task stored for its class, and one inner
 * WeatherWidgetUpdate_4x1 object. When skins are on, that object's onUpdated defers to the base
 * class. Otherwise it inflates one of two packaged layouts and wires its click areas.
 * onWeatherUpdated then fills the views held in remoteViews and sends them to AppWidgetManager, so
 * it expects remoteViews to be built already.
 */
package com.ralrazo.Widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.skin.WidgetLoadedSkinInfo;
import com.ralrazo.Widget.util.WidgetHotAreaHelper;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

import java.util.HashMap;

/**
 * Provider for the 4x1 weather widget. The skin info is static, so every instance of this class
 * shares one skin object; each provider class (this one, CalendarTwoWidgetProvider) keeps its own task.
 */
public class WidgetProvider_4x1 extends WidgetBaseProvider {
    // A live task pushes to the component of the provider class that made it.
    public static final HashMap<Class<?>, WidgetTask> widgetTasks = new HashMap<>();
    /**
     * Null until createSkinInfo first runs, after which that method returns this same object every
     * time.
     */
    public static WidgetLoadedSkinInfo skinInfo;
    /**
     * Being an inner class, the update object can call this provider's getComponentName; one is
     * made per provider instance and createUpdateInterface returns it each time rather than a new
     * one.
     */
    public WeatherWidgetUpdate_4x1 weatherUpdate = new WeatherWidgetUpdate_4x1();

    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, WidgetProvider_4x1.class);
    }

    @Override
    public WidgetLoadedSkinInfo createSkinInfo() {
        if (skinInfo == null) {
            skinInfo = new WidgetLoadedSkinInfo();
        }
        return skinInfo;
    }

    @Override
    public WidgetTask getTask() {
        // Returns null when no task has been started for this class yet.
        return widgetTasks.get(getClass());
    }

    @Override
    public WidgetTask.WidgetUpdateInterface createUpdateInterface() {
        return weatherUpdate;
    }

    @Override
    public void startTask(WidgetTask widgetTask) {
        // The most recent task replaces any earlier one for all instances of this provider class.
        widgetTasks.put(getClass(), widgetTask);
    }

    @Override
    public int getSizeIndex() {
        // Size index 0 marks the 4x1 size; the 4x2 provider returns 1.
        return 0;
    }

    public class WeatherWidgetUpdate_4x1 extends WidgetBaseProvider.WeatherWidgetUpdate {
        @Override
        public void onInit(Context context, int index) {
            this.context = context;
            // context and sizeIndex are read later by onUpdated, getSkinInfo and onWeatherUpdated,
            // so those depend on onInit having run first.
            sizeIndex = index;
        }

        @Override
        public void onUpdated() {
            // With skins on, the base class builds the views; otherwise one of the two packaged
            // layouts below is used.
            if (WidgetGlobal.isSkinEnabled(context)) {
                super.onUpdated();
            } else {
                try {
                    String packageName = context.getPackageName();

                    // City id 0 gets the add-city layout with a single click target;
                    // onWeatherUpdated stops early for the same id.
                    if (getCityId() == 0) {
                        remoteViews = new RemoteViews(packageName, R.layout.widget_4x1_add_city);
                        setHotAreaClick(R.id.add_city, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_2), 1);
                    } else {
                        remoteViews = new RemoteViews(packageName, R.layout.widget_4x1_new);
                        setHotAreaClick(R.id.widgetLayout, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_2), 1);
                        // Ids above 1 send the city area to HotArea_4_1_3; ids of 1 or less
                        // (negative ones too) reuse the whole-widget HotArea_4_1_2 intent,
                        // matching the city_switch rule in updateCity.
                        if (getCityId() > 1) {
                            setHotAreaClick(R.id.city_click_area, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_3), 2);
                        } else {
                            setHotAreaClick(R.id.city_click_area, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_2), 2);
                        }
                        setHotAreaClick(R.id.refresh_click_area, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_4), 3);
                    }
                } catch (Exception e) {
                    // Failures are only logged: remoteViews may keep the views from an earlier
                    // pass or a layout with only some click targets, and onWeatherUpdated draws
                    // into whichever it holds.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public WidgetLoadedSkinInfo getSkinInfo() {
            // Uses the context and size index recorded by onInit.
            return loadSkin(context, sizeIndex);
        }

        @Override
        public void onWeatherUpdated(@Nullable NewWeatherInfo newWeatherInfo) {
            DateInfo dateInfo = CalendarInfo.now();
            // Set before the city check so the no-city layout also gets the background that
            // getWeatherAlpha picks.
            remoteViews.setInt(R.id.widgetLayout, "setBackgroundResource", getWeatherAlpha(context));
            if (getCityId() == 0) {
                AppWidgetManager.getInstance(context.getApplicationContext()).updateAppWidget(getComponentName(context), remoteViews);
                return;
            }
            // Every setter below only queues an action on remoteViews; nothing reaches the screen
            // until the single updateAppWidget call at the end.
            adjustTextSize(context);
            updateWeather(newWeatherInfo);
            NewCityInfo newCityInfo = getCityInfo(newWeatherInfo);
            updateCity(newCityInfo);
            // For month 3, day 5 this gives "03/05", two spaces, then the short week name.
            remoteViews.setCharSequence(R.id.date_info, "setText",
                    String.format("%02d/%02d  %s", dateInfo.getMonth(), dateInfo.getDay(),
                            CalendarInfo.getShortWeekName(dateInfo)));
            String lunarDate = LunarUtil.getLunarDateName(dateInfo);
            remoteViews.setCharSequence(R.id.luna_info, "setText", lunarDate);
            remoteViews.setInt(R.id.widget_refresh, "setImageResource", R.drawable.widget_refresh_selector);
            DisplayDensityDpiProcess.applyWidgetPadding(context, remoteViews);
            AppWidgetManager.getInstance(context.getApplicationContext()).updateAppWidget(getComponentName(context), remoteViews);
        }

        public final void adjustTextSize(Context context) {
            // Only these two exact screen-size strings shrink the text; setTextSize(float) takes
            // sp, so 30 and 34 are sp values.
            if (TelephoneUtil.getScreenSize(context).equals("480x854") || TelephoneUtil.getScreenSize(context).equals("480x800")) {
                remoteViews.setFloat(cn.jzvd.R.id.time, "setTextSize", 30);
                remoteViews.setFloat(R.id.current_temperature, "setTextSize", 34);
            }
        }

        public final void updateCity(NewCityInfo city) {
            String cityName = null;
            if (city != null) {
                cityName = city.getName();
            }
            // With no city or no name, the city text stays as the layout or an earlier pass left
            // it.
            if (cityName != null) {
                // A name over 8 chars is cut to its first 7 plus "...", so "ABCDEFGHI" (9) becomes
                // "ABCDEFG..."; an 8-char name is shown whole.
                if (cityName.length() > 8) {
                    remoteViews.setCharSequence(R.id.city_left, "setText", cityName.substring(0, 7) + "...");
                } else {
                    remoteViews.setCharSequence(R.id.city_left, "setText", cityName);
                }
            }
            // The switch icon shows only for city ids above 1, the same threshold onUpdated uses
            // for the city click area.
            remoteViews.setInt(R.id.city_switch, "setVisibility", getCityId() > 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * Empties the weather fields and puts the no-weather message in the low-temperature slot;
         * INVISIBLE keeps the icon's space so the layout does not shift.
         */
        public final void showNoWeather() {
            remoteViews.setCharSequence(R.id.current_weather, "setText", "");
            remoteViews.setCharSequence(R.id.current_temperature, "setText", "");
            remoteViews.setCharSequence(R.id.day_temperature_max, "setText", "");
            remoteViews.setCharSequence(R.id.tv_date2, "setText", "");
            remoteViews.setCharSequence(R.id.day_temperature_min, "setText",
                    context.getResources().getString(R.string.widget_no_weather_info));
            remoteViews.setInt(R.id.weather_icon, "setVisibility", View.INVISIBLE);
        }

        public final void updateWeather(@Nullable NewWeatherInfo weatherInfo) {
            // hasValidWeather guards this branch; inside it getResult and its daily list are used
            // with no further null checks.
            if (hasValidWeather(weatherInfo)) {
                CityWeatherInfoResult.Response.Result result = weatherInfo.getResult();
                remoteViews.setCharSequence(R.id.current_weather, "setText", result.text);
                remoteViews.setCharSequence(R.id.current_temperature, "setText", "" + result.tempValue);

                // The entry at index 1 is used as today's forecast, so daily must hold at least
                // two entries.
                CityWeatherInfoResult.Response.Result.Daily todayForecast = result.daily.get(1);

                remoteViews.setCharSequence(R.id.day_temperature_max, "setText", todayForecast.temp.height + "°");
                remoteViews.setCharSequence(R.id.day_temperature_min, "setText", todayForecast.temp.low + "°");
                // The icon depends on the description, the weather code and whether it is daytime.
                int iconId = WeatherModule.getMipmapIcon(result.text, result.weatherCode, weatherInfo.isDaytime());

                remoteViews.setInt(R.id.weather_icon, "setImageResource", iconId);
                remoteViews.setInt(R.id.weather_icon, "setVisibility", View.VISIBLE);

                // Restores the degree sign after the current temperature, which showNoWeather
                // blanks.
                remoteViews.setCharSequence(R.id.tv_date2, "setText", "°");
                remoteViews.setInt(R.id.textView61, "setVisibility", View.VISIBLE);
            } else {
                showNoWeather();
            }
        }
    }

}
