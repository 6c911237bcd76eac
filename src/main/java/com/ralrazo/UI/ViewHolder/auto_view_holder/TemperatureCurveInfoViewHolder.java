/*
 * Builds the holder for the temperature_curve_info layout: inflateView inflates it and passes the
 * root to setRootView, where the day and night indicators and the curve and weather containers are
 * looked up, then installs a DoubleClickProtector. It declares no public fields and no listener
 * interface, so callers work through rootView.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class TemperatureCurveInfoViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        TextView tv_nightIndicator = (TextView) rootView.findViewById(R.id.tv_nightIndicator);
        TextView tv_dayIndicator = (TextView) rootView.findViewById(R.id.tv_dayIndicator);
        LinearLayout night_weather = (LinearLayout) rootView.findViewById(R.id.night_weather);
        LinearLayout ll_temp_curve = (LinearLayout) rootView.findViewById(R.id.ll_temp_curve);
        LinearLayout day_weather = (LinearLayout) rootView.findViewById(R.id.day_weather);
        RelativeLayout ll_temp_weather = (RelativeLayout) rootView.findViewById(R.id.ll_temp_weather);
        LinearLayout ll_temp_weather_btn = (LinearLayout) rootView.findViewById(R.id.ll_temp_weather_btn);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup parent, boolean attachToRoot) {
        // The cast needs a ViewGroup; with attachToRoot true and a non-null parent, inflate
        // returns parent, so rootView would be the parent.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.temperature_curve_info, parent, attachToRoot);
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
