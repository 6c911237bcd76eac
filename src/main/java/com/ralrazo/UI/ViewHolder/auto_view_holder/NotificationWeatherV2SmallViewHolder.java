/*
 * Inflates notification_weather_v2_small and looks up its weather icon, temperature, day weather
 * and temperature range views, along with its warning and AQI parts, each made of a root, a
 * background image and a text.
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

public class NotificationWeatherV2SmallViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        // tv_aqi, rl_aqi_root and the other ids are also used by the notification_weather_v2
        // holder, but this holder searches for them only inside its own rootView.
        TextView aqiView = (TextView) viewGroup.findViewById(R.id.tv_aqi);
        ImageView aqiBgView = (ImageView) viewGroup.findViewById(R.id.iv_aqi_bg);
        RelativeLayout aqiRoot = (RelativeLayout) viewGroup.findViewById(R.id.rl_aqi_root);
        TextView warningView = (TextView) viewGroup.findViewById(R.id.tv_warning);
        ImageView warningBgView = (ImageView) viewGroup.findViewById(R.id.iv_warning_bg);
        RelativeLayout warningRoot = (RelativeLayout) viewGroup.findViewById(R.id.rl_warning_root);
        TextView temperatureRangeView = (TextView) viewGroup.findViewById(R.id.tv_temperature_range);
        TextView dayWeatherView = (TextView) viewGroup.findViewById(R.id.tv_day_weather);
        TextView temperatureView = (TextView) viewGroup.findViewById(R.id.tv_temperature);
        ImageView iconView = (ImageView) viewGroup.findViewById(R.id.iv_icon);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // When attachToRoot is false, the layout's top element must be a ViewGroup, because
        // inflateView casts the result and stores it as rootView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.notification_weather_v2_small, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
