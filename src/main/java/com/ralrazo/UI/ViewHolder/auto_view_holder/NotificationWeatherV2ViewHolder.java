/*
 * Inflates notification_weather_v2, which holds the same views as the small notification layout
 * plus a city name, and looks each one up by id after the base class receives the root.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class NotificationWeatherV2ViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        TextView temperatureRangeView = (TextView) viewGroup.findViewById(R.id.tv_temperature_range);
        // tv_city_name is the only id here that the small variant lacks; the other casts match
        // that holder, with TextView for tv_ ids, ImageView for iv_ ids and RelativeLayout for rl_
        // ids.
        TextView cityNameView = (TextView) viewGroup.findViewById(R.id.tv_city_name);
        TextView temperatureView = (TextView) viewGroup.findViewById(R.id.tv_temperature);
        TextView aqiView = (TextView) viewGroup.findViewById(R.id.tv_aqi);
        ImageView aqiBgView = (ImageView) viewGroup.findViewById(R.id.iv_aqi_bg);
        RelativeLayout aqiRoot = (RelativeLayout) viewGroup.findViewById(R.id.rl_aqi_root);
        TextView warningView = (TextView) viewGroup.findViewById(R.id.tv_warning);
        ImageView warningBgView = (ImageView) viewGroup.findViewById(R.id.iv_warning_bg);
        RelativeLayout warningRoot = (RelativeLayout) viewGroup.findViewById(R.id.rl_warning_root);
        TextView dayWeatherView = (TextView) viewGroup.findViewById(R.id.tv_day_weather);
        ImageView iconView = (ImageView) viewGroup.findViewById(R.id.iv_icon);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // Each call builds a new tree, assigns it to rootView and binds it, then passes a new
        // DoubleClickProtector to setClickProtect before returning that rootView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.notification_weather_v2, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }

}
