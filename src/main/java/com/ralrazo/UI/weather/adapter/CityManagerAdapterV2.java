/*
 * Binds a list of cities to draggable weather cards, where each card shows exactly one of three
 * panels: edit, loading/retry, or weather. convert picks the panel. Edit mode wins; otherwise the
 * auto-location entry uses its type to choose loading or retry, and every other case goes to
 * bindCityWeather. Weather data comes from the WeatherDataSource and reminder state from the
 * CityDataSource. Both must be set through their setters before any card binds, because
 * bindCityWeather and showEditItem call them without null checks. setEditMode flips the shared
 * flag and rebinds every card.
 */
package com.ralrazo.UI.weather.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.CityWeatherData;
import com.ralrazo.UI.weather.view.CityWeatherItemView;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.Date;

/**
 * The card layout holds all three panels, and each bind path shows one and hides the other two, so
 * a recycled card never keeps a stale panel.
 */
public class CityManagerAdapterV2 extends BaseItemDraggableAdapter<NewCityInfo, BaseViewHolder> {
    /**
     * Assigning this field directly does not redraw the list; setEditMode also calls
     * notifyDataSetChanged.
     */
    public boolean editMode;
    /**
     * Must be non-null before binding, since it is called directly for reminder state.
     */
    public CityDataSource citySource;
    /**
     * Must be non-null before binding; it is queried for every card not in edit mode.
     */
    public WeatherDataSource weatherSource;

    // 天气item
    public CityManagerAdapterV2() {
        super(R.layout.view_city_weather_card, null);
    }

    @Override
    public void convert(BaseViewHolder helper, NewCityInfo item) {
        // Checked first, so in edit mode every card shows the edit panel whatever its loading
        // state.
        boolean isEdit = isEditMode();
        if (isEdit) {
            showEditItem(helper, item);
        } else {
            if (TextUtils.equals(item.getCode(), "000000000")) { //自动定位
                // Types 1 and 2 both show loading and type 5 shows retry. Any other type binds
                // weather, which can still fall back to loading or retry if the data is
                // incomplete.
                int type = item.getType();
                if (type == 1) {
                    showLoading(helper, item.getName());
                } else if (type == 5) {
                    showRetry(helper, item.getName());
                } else if (type == 2) {
                    showLoading(helper, item.getName());
                } else {
                    bindCityWeather(helper, item);
                }
            } else {
                bindCityWeather(helper, item);
            }
        }
    }

    public final void bindCityWeather(BaseViewHolder helper, NewCityInfo item) {
        // Looked up by city code; a null result, or a missing info, current or daily part, leads
        // to a placeholder instead.
        CityWeatherData weatherData = weatherSource.getCityWeather(item.getCode());
        if (weatherData == null || weatherData.getWeatherInfo() == null || weatherData.getWeatherInfo().current == null
                || weatherData.getWeatherInfo().daily == null) {
            // 获取失败
            if (weatherData != null && weatherData.isLoading()) {
                showLoading(helper, item.getName());
            } else {
                showRetry(helper, item.getName());
            }
            return;
        }

        helper.setVisible(R.id.city_root, true);
        helper.setGone(R.id.loading_root, false);
        helper.setGone(R.id.edit_root, false);

        CityManagerWeatherInfoResult.Response.Result weatherInfo = weatherData.getWeatherInfo();

        // 城市名称
        helper.setText(R.id.tv_city_name, item.getName());
        // air info
        if (weatherInfo.air != null && !TextUtils.isEmpty(weatherInfo.air.color) && !TextUtils.isEmpty(weatherInfo.air.text)) {
            TextView tvAqiInfo = helper.getView(R.id.tv_aqi_info);
            tvAqiInfo.setVisibility(View.VISIBLE);
            tvAqiInfo.setText(weatherInfo.air.text);
            Drawable drawable = tvAqiInfo.getBackground();
            int colorInt = Color.parseColor(weatherInfo.air.color);
            // Only shape and gradient backgrounds are tinted; any other drawable type keeps its
            // own color.
            if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable).getPaint().setColor(colorInt);
            } else if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(colorInt);
            }
        } else {
            // setVisible(false) keeps the badge's space in the layout rather than collapsing it.
            helper.setVisible(R.id.tv_aqi_info, false);
        }

        // The day/night flag from this object picks the current icon and all five daily icons, so
        // it must be non-null here.
        NewWeatherInfo newWeatherInfo = CityWeatherManager.getInstance().getWeatherInfo(item);
        helper.setImageResource(R.id.iv_today_weather, WeatherModule.getWeatherAppIcon(MathUtil.toInt(weatherInfo.current.code), newWeatherInfo.isDaytime()));
        // 当前天气
        helper.setText(R.id.tv_today_temperature, weatherInfo.current.temp);
        // setGone with the reminder result shows the flag for reminder cities and removes it from
        // the layout otherwise.
        helper.setGone(R.id.iv_reminder_flag, citySource.isReminder(item));

        // 5日天气
        CityManagerWeatherInfoResult.Response.Result.Daily week_1 = findDaily(weatherInfo.daily, 1);
        bindDailyWeather(week_1, newWeatherInfo.isDaytime(), helper.getView(R.id.weather_1));

        CityManagerWeatherInfoResult.Response.Result.Daily week_2 = findDaily(weatherInfo.daily, 2);
        bindDailyWeather(week_2, newWeatherInfo.isDaytime(), helper.getView(R.id.weather_2));

        CityManagerWeatherInfoResult.Response.Result.Daily week_3 = findDaily(weatherInfo.daily, 3);
        bindDailyWeather(week_3, newWeatherInfo.isDaytime(), helper.getView(R.id.weather_3));

        CityManagerWeatherInfoResult.Response.Result.Daily week_4 = findDaily(weatherInfo.daily, 4);
        bindDailyWeather(week_4, newWeatherInfo.isDaytime(), helper.getView(R.id.weather_4));

        CityManagerWeatherInfoResult.Response.Result.Daily week_5 = findDaily(weatherInfo.daily, 5);
        bindDailyWeather(week_5, newWeatherInfo.isDaytime(), helper.getView(R.id.weather_5));
    }

    public boolean isEditMode() {
        return editMode;
    }

    public final void bindDailyWeather(CityManagerWeatherInfoResult.Response.Result.Daily week_1, boolean isDaytime, CityWeatherItemView view) {
        // With no entry for that day the view is cleared, so a recycled cell does not keep whatever
        // it showed before.
        if (week_1 == null) {
            view.setItemInfo(0, "", "");
            return;
        }
        // The icon is -1 when the day has no climate, and the high temperature is passed before
        // the low.
        int climateIcon = getClimateIcon(week_1, isDaytime);
        // temp must be non-null for any day that findDaily returned.
        String lowTemperature = formatTemperature(week_1.temp.low);
        String highTemperature = formatTemperature(week_1.temp.height);
        view.setItemInfo(climateIcon, highTemperature, lowTemperature);
    }

    public final int getClimateIcon(CityManagerWeatherInfoResult.Response.Result.Daily week_1, boolean isDaytime) {
        if (week_1.climate == null) {
            return -1;
        }
        return WeatherModule.getWeatherAppIcon(week_1.climate.id, isDaytime);
    }

    /**
     * For example, 23 becomes "23℃".
     */
    public final String formatTemperature(int temp) {
        return String.format("%d℃", temp);
    }

    /**
     * Targets now plus day × 86,400,000 ms and returns the first entry whose parsed dateStr falls
     * on the same calendar day, or null. For day 2 that is 172,800,000 ms ahead. The int product
     * stays in range only up to day 24.
     */
    public final CityManagerWeatherInfoResult.Response.Result.Daily findDaily(ArrayList<CityManagerWeatherInfoResult.Response.Result.Daily> daily, int day) {
        DateInfo tomorrowData = new DateInfo(new Date(System.currentTimeMillis() + 86400000 * day));
        for (CityManagerWeatherInfoResult.Response.Result.Daily week : daily) {
            Date next_day = ComfunHelp.parseYmd(week.dateStr);
            DateInfo nextData = new DateInfo(next_day);
            if (tomorrowData.equalByDay(nextData)) {
                return week;
            }
        }

        return null;
    }

    /**
     * Shows the loading panel with the retry button; its clicks go to the adapter's child-click
     * listener.
     */
    public void showRetry(BaseViewHolder helper, String name) {
        helper.setVisible(R.id.loading_root, true);
        helper.setVisible(R.id.city_root, false);
        helper.setGone(R.id.edit_root, false);

        helper.setText(R.id.loading_city_name, name);
        helper.setVisible(R.id.iv_update, false);
        helper.setVisible(R.id.retry_btn, true);
        helper.addOnClickListener(R.id.retry_btn);
    }

    /**
     * Shows the same panel with the update icon instead of the retry button, and registers no
     * click for it.
     */
    public void showLoading(BaseViewHolder helper, String name) {
        helper.setVisible(R.id.loading_root, true);
        helper.setVisible(R.id.city_root, false);
        helper.setGone(R.id.edit_root, false);

        helper.setText(R.id.loading_city_name, name);
        helper.setVisible(R.id.iv_update, true);
        helper.setVisible(R.id.retry_btn, false);
    }

    public void showEditItem(BaseViewHolder helper, NewCityInfo item) {
        helper.setVisible(R.id.edit_root, true);
        helper.setGone(R.id.city_root, false);
        helper.setGone(R.id.loading_root, false);
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.iv_reminder_city);

        helper.setText(R.id.edit_city_name, item.getName());
        // Stores the holder on the delete view under CityManagerAdapter_viewholder, so a click
        // handler can recover the card's holder.
        helper.getView(R.id.iv_delete).setTag(R.id.CityManagerAdapter_viewholder, helper);

        // The auto-location marker is removed from the layout for cities that are not the location
        // entry.
        helper.setGone(R.id.iv_auto_location, item.isLocation());
        boolean reminder = citySource.isReminder(item);
        helper.getView(R.id.iv_reminder_city).setSelected(reminder);
    }

    public void setCitySource(CityDataSource source) {
        this.citySource = source;
    }

    public void setWeatherSource(WeatherDataSource source) {
        this.weatherSource = source;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every card so each one switches panels at once.
        notifyDataSetChanged();
    }

    public interface CityDataSource {
        /**
         * Decides whether a city is marked for reminders; this drives both the flag and the
         * selected state of the toggle.
         */
        boolean isReminder(NewCityInfo item);
    }

    public interface WeatherDataSource {
        /**
         * Keyed by the city code from NewCityInfo.getCode().
         */
        CityWeatherData getCityWeather(String cityId);
    }
}
