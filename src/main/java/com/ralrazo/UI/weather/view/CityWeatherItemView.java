/*
 * Row view for city weather. Both constructors end in the three-argument one, which creates the
 * holder and inflates its layout into this LinearLayout. setItemInfo fills the row: an icon of -1
 * leaves the current image unchanged. info and level go to the holder's tv_high_temperature and
 * tv_low_temperature text views respectively.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewCityWeatherItemViewHolder;

public class CityWeatherItemView extends LinearLayout {
    public ViewCityWeatherItemViewHolder viewHolder;

    public CityWeatherItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void initViewHolder(Context context) {
        viewHolder = new ViewCityWeatherItemViewHolder();
        viewHolder.createRootView(this, true);
    }
    public CityWeatherItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewHolder(context);
    }

    public void setItemInfo(@DrawableRes int icon, String info, String level) {
        if (icon != -1) {
            viewHolder.iv_weather.setImageResource(icon);
        }
        viewHolder.tv_high_temperature.setText(info);
        viewHolder.tv_low_temperature.setText(level);
    }
}
