/*
 * Day cell for the city weather header. Both constructors end in the three-argument one, so the
 * view holder inflates its layout into this FrameLayout exactly once. setDayInfo then writes the
 * week text and date text into the holder's two text views, so it relies on construction having
 * finished.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewCityWeatherDayItemViewHolder;

/**
 * 城市天气：头部时间Item
 */
public class CityHeaderDayItemView extends FrameLayout {
    public ViewCityWeatherDayItemViewHolder viewHolder;
    public CityHeaderDayItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void initViewHolder(Context context) {
        viewHolder = new ViewCityWeatherDayItemViewHolder();
        viewHolder.createRootView(this, true);
    }
    public CityHeaderDayItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewHolder(context);
    }

    public void setDayInfo(String week, String date) {
        viewHolder.tv_week.setText(week);
        viewHolder.tv_day.setText(date);
    }

}
