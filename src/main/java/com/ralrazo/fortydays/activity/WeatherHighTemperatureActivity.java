/*
 * Lists the days in a city's forecast returned for a temperature alarm, either hot days or cold
 * days depending on the alarm type in the intent. The type picks the title and is forwarded with
 * the city code to FortyDaysWeatherHelper. The callback either fills the inner adapter or switches
 * the load state view to failure or empty. The inner adapter renders each day as a formatted date,
 * a min/max temperature pair and the day's weather text.
 */
package com.ralrazo.fortydays.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.ViewHolder.auto_view_holder.BaseQuickAutoViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysActivityHightTemperatureListViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysLayoutHightTemperatureItemViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderActivity;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderAdapter;
import com.ralrazo.dataServer.fortyDaysWeather.FortyDaysWeatherHelper;
import com.ralrazo.dataServer.fortyDaysWeather.bean.TemperatureAlarmInfo;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.WeekUtil;

import java.util.Date;
import java.util.HashMap;

public class WeatherHighTemperatureActivity extends ViewHolderActivity<FortyDaysActivityHightTemperatureListViewHolder> {
    public WeatherFortyDaysAdapter adapter;

    public static Intent newIntent(Context context, String curSitus,int type) {
        Intent intent = new Intent(context, WeatherHighTemperatureActivity.class);
        intent.putExtra("SITUS", curSitus);
        // Type 1 gives the high-temperature title; any other value gives the low-temperature
        // title.
        intent.putExtra("ALARM_TYPE",type);
        return intent;
    }


    public final void setupAdapter() {
        adapter = new WeatherFortyDaysAdapter();
        viewHolder.recyclerView.setAdapter(adapter);
    }

    public final void initListener() {
        viewHolder.titleBar.setBackClick((view)->onBackClick(view));
        viewHolder.loadStateView.setRetryListener(()->loadTemperatureAlarms());
    }
    private void onBackClick(View view) {
        finish();
    }

    public final void loadTemperatureAlarms() {
        // A missing extra defaults to 1, so the screen then opens as the high-temperature list.
        int alarmType = getIntent().getIntExtra("ALARM_TYPE",1);
        if (alarmType== 1){
            viewHolder.titleBar.setTitle("高温日期");
        }else{
            viewHolder.titleBar.setTitle("低温日期");
        }


        // The SITUS extra is passed on as it is; this screen has no fallback city.
        FortyDaysWeatherHelper.requestTemperatureAlarm(getIntent().getStringExtra("SITUS"), alarmType, new FortyDaysWeatherHelper.TemperatureAlarmRequestListener() {
            @Override
            public void onAlarmResult(boolean isSuccess, TemperatureAlarmInfo result) {
                if(!isSuccess){
                    viewHolder.loadStateView.showFaild();
                    return;
                }
                // On success the day list from the result becomes the adapter's whole data set.
                adapter.setNewData(result.dailyItems);
                if (adapter.getItemCount() == 0){
                    viewHolder.loadStateView.showEmpty();
                }else {
                    viewHolder.loadStateView.hiddenLoading();
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor2(this, Color.WHITE);
        setViewHolder(new FortyDaysActivityHightTemperatureListViewHolder());
       initListener();
        // setupAdapter must run before loadTemperatureAlarms because the callback writes into the
        // adapter.
        setupAdapter();
        loadTemperatureAlarms();
    }



    public class WeatherFortyDaysAdapter extends ViewHolderAdapter<FortyDaysWeatherInfoResult.Response.Result.Daily, FortyDaysLayoutHightTemperatureItemViewHolder> {
        public final String[] weekdays = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        /**
         * Maps each raw date string to its formatted label, so each distinct string is parsed only
         * once per adapter.
         */
        public final HashMap<String, String> dateCache = new HashMap<>();

        @Override
        public void convert(@NonNull BaseQuickAutoViewHolder<FortyDaysLayoutHightTemperatureItemViewHolder> holder, FortyDaysWeatherInfoResult.Response.Result.Daily item) {
            holder.viewHolder.dateText.setText(formatDate(item.date));
            // Minimum comes first: for example, 18 and 27 give "18°/27°".
            holder.viewHolder.temperatureText.setText(item.tempMin+"°/"+item.tempMax+"°");
            holder.viewHolder.weatherText.setText(item.dayText);
        }

        @Override
        public FortyDaysLayoutHightTemperatureItemViewHolder createViewHolder(int viewType) {
            return new FortyDaysLayoutHightTemperatureItemViewHolder();
        }

        /**
         * Parses the string with ComfunHelp.parseFlexibleDate, then builds month.day plus a
         * weekday label. A date in month 7, day 3 with weekday 5 gives "7.3（周五）".
         */
        public final String formatDate(String dateStr) {
            String result = dateCache.get(dateStr);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            Date date = ComfunHelp.parseFlexibleDate(dateStr);
            DateInfo info = new DateInfo(date);
            // weekdayOfDate is read as 1 to 7 starting on Monday, so 1 picks 周一 at index 0 and 7
            // picks 周日 at index 6.
            String week = weekdays[WeekUtil.weekdayOfDate(info) - 1];
            result = info.month + "." + info.day + "（" + week + "）";
            dateCache.put(dateStr, result);
            return result;
        }
    }

}
