/*
 * Inflates the initloading layout and binds to its views. inflateView builds the tree, stores it
 * in rootView and calls setRootView, which hands the root to the base class and looks up weather,
 * city, logo and splash-ad views by id.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class InitloadingViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        // Each cast assumes the layout declares that id with that widget type; a different type
        // throws ClassCastException, while an id missing from the tree yields null, which casts
        // without error.
        TextView weatherTodayView = (TextView) viewGroup.findViewById(R.id.tvWeatherToday);
        TextView cityNameView = (TextView) viewGroup.findViewById(R.id.tvCityName);
        ImageView locationView = (ImageView) viewGroup.findViewById(R.id.ivLocation);
        viewGroup.findViewById(R.id.vSpace);
        ImageView weatherIconView = (ImageView) viewGroup.findViewById(R.id.ivWeather);
        TextView temperatureView = (TextView) viewGroup.findViewById(R.id.tvTemperature);
        TextView appNameView = (TextView) viewGroup.findViewById(R.id.tvAppName);
        viewGroup.findViewById(R.id.logId);
        LinearLayout weatherLayout = (LinearLayout) viewGroup.findViewById(R.id.layoutWeather);
        RelativeLayout layer = viewGroup.findViewById(R.id.splash_ad_contain);
        LinearLayout splash_ad_layout = (LinearLayout) viewGroup.findViewById(R.id.splash_ad_layout);
        ImageView backView = viewGroup.findViewById(R.id.loading_default_bg);
        RelativeLayout logoLayout = viewGroup.findViewById(R.id.loading_layout);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // When attachToRoot is true and viewGroup is not null, inflate returns viewGroup itself,
        // so rootView and every later lookup work on the parent; otherwise it returns the layout's
        // own root.
        View inflate = LayoutInflater.from(context).inflate(R.layout.initloading, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
