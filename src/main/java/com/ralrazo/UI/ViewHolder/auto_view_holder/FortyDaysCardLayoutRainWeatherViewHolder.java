/*
 * Inflates the rain weather row layout and keeps its temperature text, weather text, weather icon
 * and date text in public fields, which callers fill once inflateView or setRootView has returned.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class FortyDaysCardLayoutRainWeatherViewHolder extends BaseViewHolder {
    public TextView temperatureText;
    public TextView weatherText;
    public ImageView weatherIcon;
    public TextView dateText;

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        View viewLine = view.findViewById(R.id.viewLine);
        // Each lookup casts to the declared widget type: if the layout declares another type under
        // one of these ids, the cast throws ClassCastException, while a missing id only leaves the
        // field null.
        temperatureText = (TextView) view.findViewById(R.id.tvTemperature);
        weatherText = (TextView) view.findViewById(R.id.tvWeather);
        weatherIcon = (ImageView) view.findViewById(R.id.ivWeatherIcon);
        dateText = (TextView) view.findViewById(R.id.tvDate);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_card_layout_rain_weather, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
