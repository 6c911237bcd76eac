/*
 * Builds and pushes the 4x2 weather widget. On top of what the 4x1 widget shows, it adds a
 * combined temperature range, an air-quality icon, a warning badge and a load-error view. The
 * provider returns its component name, a static skin made on first request, the task stored under
 * its class, and one inner update object. onUpdated either lets the base class build skinned views
 * or inflates an add-city or main layout with click areas. onWeatherUpdated fills remoteViews from
 * that build and pushes it through AppWidgetManager, returning early when no city is set.
 */
package com.ralrazo.Widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.ComFun.ScreenUtil;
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
 * Keeps its own static skinInfo field and task map, separate from the 4x1 provider's, so the two
 * sizes never share a skin object or task.
 */
public class WidgetProvider_4x2 extends WidgetBaseProvider {
    // A live task pushes to the component of the provider class that made it.
    public static final HashMap<Class<?>, WidgetTask> widgetTasks = new HashMap<>();
    /**
     * Null until createSkinInfo first runs; from then on it is shared by every 4x2 provider
     * instance.
     */
    public static WidgetLoadedSkinInfo skinInfo;
    /**
     * One update object per provider instance, returned unchanged by createUpdateInterface.
     */
    public WeatherWidgetUpdate_4x2 weatherUpdate = new WeatherWidgetUpdate_4x2();

    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, WidgetProvider_4x2.class);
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
        return widgetTasks.get(getClass());
    }

    @Override
    public WidgetTask.WidgetUpdateInterface createUpdateInterface() {
        return weatherUpdate;
    }

    @Override
    public void startTask(WidgetTask widgetTask) {
        // Overwrites any earlier task stored for this provider class.
        widgetTasks.put(getClass(), widgetTask);
    }

    @Override
    public int getSizeIndex() {
        // Size index 1 marks the 4x2 size; the 4x1 provider returns 0.
        return 1;
    }

    public class WeatherWidgetUpdate_4x2 extends WidgetBaseProvider.WeatherWidgetUpdate {
        /**
         * Nine icons indexed by NewWeatherInfo.getAqiLevel. Levels 0 and 1 share the first icon, 5
         * and 6 share air_quality_4, and 7 and 8 share air_quality_5, so level 3 shows
         * air_quality_2. A level outside 0 to 8 would throw.
         */
        public int[] airQualityIcons = {R.mipmap.air_quality_0, R.mipmap.air_quality_0, R.mipmap.air_quality_1,
                R.mipmap.air_quality_2, R.mipmap.air_quality_3, R.mipmap.air_quality_4,
                R.mipmap.air_quality_4, R.mipmap.air_quality_5, R.mipmap.air_quality_5};

        @Override
        public void onInit(Context context, int index) {
            this.context = context;
            // Stores what onUpdated, getSkinInfo and onWeatherUpdated read later, so onInit must
            // come first.
            sizeIndex = index;
        }

        @Override
        public void onUpdated() {
            // With skins on, the base class builds the views; otherwise a packaged layout is
            // inflated below.
            if (WidgetGlobal.isSkinEnabled(context)) {
                super.onUpdated();
            } else {
                try {
                    String packageName = context.getPackageName();

                    // City id 0 shows the add-city layout, whose only click target reuses the 4x1
                    // HotArea_4_1_2 intent.
                    if (getCityId() == 0) {
                        remoteViews = new RemoteViews(packageName, R.layout.widget_4x2_add_city);
                        setHotAreaClick(R.id.add_city, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_1_2), 1);
                    } else {
                        remoteViews = new RemoteViews(packageName, R.layout.widget_4x2_new);
                        setHotAreaClick(R.id.refresh_click_area, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_2_3), 6);
                        // Ids above 1 point the city area at HotArea_4_2_5; lower ids reuse
                        // HotArea_4_2_4, which the whole widget also opens.
                        if (getCityId() > 1)
                            setHotAreaClick(R.id.city_click_area, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_2_5), 2);
                        else {
                            setHotAreaClick(R.id.city_click_area, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_2_4), 2);
                        }
                        setHotAreaClick(R.id.widgetLayout, WidgetHotAreaHelper.getHotAreaIntent(R.id.HotArea_4_2_4), 7);
                    }

                } catch (Exception e) {
                    // Errors are only logged, leaving remoteViews as an earlier or partly wired
                    // build for onWeatherUpdated to draw into.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public WidgetLoadedSkinInfo getSkinInfo() {
            return loadSkin(context, sizeIndex);
        }

        @Override
        public void onWeatherUpdated(@Nullable NewWeatherInfo newWeatherInfo) {
            DateInfo dateInfo = CalendarInfo.now();
            // Unlike the 4x1 widget, the background here is an image resource on the layout_bg
            // view, set before the city check so the add-city layout gets it too.
            remoteViews.setInt(R.id.layout_bg, "setImageResource", getWeatherAlpha(context));
            if (getCityId() == 0) {
                AppWidgetManager.getInstance(context.getApplicationContext()).updateAppWidget(getComponentName(context), remoteViews);
                return;
            }
            // Each call below only queues actions on remoteViews; the last line sends them all in
            // one updateAppWidget call.
            adjustTextSize(context);
            updateWeather(newWeatherInfo);
            NewCityInfo city = getCityInfo(newWeatherInfo);
            updateCity(city);
            updateDate(dateInfo);

            // The refresh button icon is reset on every update.
            remoteViews.setInt(R.id.widget_refresh, "setImageResource", R.mipmap.refresh_1);
            DisplayDensityDpiProcess.applyWidgetPadding(context, remoteViews);
            AppWidgetManager.getInstance(context.getApplicationContext()).updateAppWidget(getComponentName(context), remoteViews);
        }

        public final void adjustTextSize(Context context) {
            // Only these two exact screen-size strings enlarge the clock and temperature text, to
            // 34 and 50 sp.
            if (TelephoneUtil.getScreenSize(context).equals("480x854") || TelephoneUtil.getScreenSize(context).equals("480x800")) {
                remoteViews.setFloat(cn.jzvd.R.id.time, "setTextSize", 34);
                remoteViews.setFloat(R.id.current_temperature, "setTextSize", 50);
                // SDK_INT above JELLY_BEAN means API 17 or later; there the layout gets 6 dp,
                // converted to pixels, of top and bottom padding.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    remoteViews.setViewPadding(R.id.widgetLayout, 0, ScreenUtil.dpToPx(context, 6),
                            0, ScreenUtil.dpToPx(context, 6));
                }
            }
        }

        public final void updateCity(NewCityInfo city) {
            if (city != null) {
                // The name is shown in full with no length cut, and left unchanged when city is
                // null.
                remoteViews.setCharSequence(R.id.city_name, "setText", city.getName());
            }
            // The city switch icon appears only for ids above 1, matching the click-area choice in
            // onUpdated.
            remoteViews.setInt(R.id.city_switch, "setVisibility",
                    getCityId() > 1 ? View.VISIBLE : View.GONE);
        }

        public final void updateDate(DateInfo dateInfo) {
            // Month 11, day 2 gives "11/02", one space, then the short week name.
            remoteViews.setCharSequence(R.id.date_info, "setText",
                    String.format("%02d/%02d %s", dateInfo.getMonth(), dateInfo.getDay(),
                            CalendarInfo.getShortWeekName(dateInfo)));
            remoteViews.setCharSequence(R.id.lunar_info, "setText", LunarUtil.getLunarDateName(dateInfo));
        }

        /**
         * Blanks every weather text, reveals the load-error view and hides the icon, air-quality
         * and warning views with INVISIBLE so they keep their space.
         */
        public final void showNoWeather() {

            remoteViews.setCharSequence(R.id.textView61, "setText", "");
            remoteViews.setCharSequence(R.id.current_weather, "setText", "");
            remoteViews.setCharSequence(R.id.current_temperature, "setText", "");
            remoteViews.setCharSequence(R.id.temperature_range, "setText", "");
            remoteViews.setInt(R.id.widget_load_weather_error, "setVisibility", View.VISIBLE);
            remoteViews.setInt(R.id.weather_icon, "setVisibility", View.INVISIBLE);
            remoteViews.setInt(R.id.air_quality, "setVisibility", View.INVISIBLE);
            remoteViews.setInt(R.id.warning, "setVisibility", View.INVISIBLE);
        }

        public final void updateWeather(@Nullable NewWeatherInfo weatherInfo) {
            if (hasValidWeather(weatherInfo)) {
                CityWeatherInfoResult.Response.Result result = weatherInfo.getResult();
                remoteViews.setCharSequence(R.id.current_weather, "setText", result.text);
                remoteViews.setCharSequence(R.id.current_temperature, "setText", "" + result.tempValue);

                // Index 1 is taken as today's forecast, so daily needs at least two entries.
                CityWeatherInfoResult.Response.Result.Daily todayForecast = result.daily.get(1);
                // Low comes first: low 3 and high 12 read "3°/12°".
                remoteViews.setCharSequence(R.id.temperature_range, "setText", todayForecast.temp.low + "°/" + todayForecast.temp.height + "°");

                int iconId = WeatherModule.getMipmapIcon(result.text, result.weatherCode, weatherInfo.isDaytime());
                remoteViews.setInt(R.id.weather_icon, "setImageResource", iconId);

                CityWeatherInfoResult.Response.Result.Aqi aqi = result.aqi;
                // A missing AQI block hides the air-quality icon rather than leaving an old one on
                // screen.
                if (aqi == null)
                    remoteViews.setInt(R.id.air_quality, "setVisibility", View.INVISIBLE);
                else {
                    remoteViews.setInt(R.id.air_quality, "setImageResource", airQualityIcons[NewWeatherInfo.getAqiLevel(aqi.aqi)]);
                    remoteViews.setInt(R.id.air_quality, "setVisibility", View.VISIBLE);
                }

                // Unlike the other views here, the warning uses GONE when absent, so its space is
                // released.
                if (result.warning != null) {
                    remoteViews.setInt(R.id.warning, "setVisibility", View.VISIBLE);
                } else {
                    remoteViews.setInt(R.id.warning, "setVisibility", View.GONE);
                }

                remoteViews.setInt(R.id.weather_icon, "setVisibility", View.VISIBLE);

                // Puts back the degree sign that showNoWeather clears, and hides the error view it
                // revealed.
                remoteViews.setCharSequence(R.id.textView61, "setText", "°");
                remoteViews.setInt(R.id.widget_load_weather_error, "setVisibility", View.INVISIBLE);
            } else {
                showNoWeather();
            }
        }

    }

}
