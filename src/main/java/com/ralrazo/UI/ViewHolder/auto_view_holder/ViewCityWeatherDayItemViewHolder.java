/*
 * Inflates view_city_weather_day_item and exposes its tv_day and tv_week TextViews as public
 * fields bound in setRootView; a DoubleClickProtector is installed last.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class ViewCityWeatherDayItemViewHolder extends BaseViewHolder {
    public TextView tv_day;
    public TextView tv_week;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        // Both stay null until inflateView or a direct setRootView call runs; findViewById also
        // yields null if an id is absent from the layout.
        tv_day = (TextView) rootView.findViewById(R.id.tv_day);
        tv_week = (TextView) rootView.findViewById(R.id.tv_week);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup parent, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_city_weather_day_item, parent, attachToRoot);
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
