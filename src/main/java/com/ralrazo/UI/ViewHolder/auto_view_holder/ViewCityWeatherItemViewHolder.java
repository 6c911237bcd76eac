/*
 * Inflates view_city_weather_item and exposes its high and low temperature TextViews and weather
 * ImageView as public fields bound in setRootView; inflateView then installs a
 * DoubleClickProtector and returns the root. There is no click callback interface.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class ViewCityWeatherItemViewHolder extends BaseViewHolder {
    public TextView tv_high_temperature;
    public TextView tv_low_temperature;
    public ImageView iv_weather;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        tv_high_temperature = (TextView) rootView.findViewById(R.id.tv_high_temperature);
        tv_low_temperature = (TextView) rootView.findViewById(R.id.tv_low_temperature);
        iv_weather = (ImageView) rootView.findViewById(R.id.iv_weather);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup parent, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_city_weather_item, parent, attachToRoot);
        // setRootView runs right after inflation, so the three fields are set on return whenever
        // the layout contains their ids.
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
