/*
 * Inflates new_weather_card_layout and looks up its background, temperature, feels-like, wind,
 * today and tomorrow, rainfall, AQI, warning flipper, publish text and ad views. inflateView must
 * run first, because it creates the tree and stores it in rootView before setRootView searches it.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class NewWeatherCardLayoutViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        viewGroup.findViewById(R.id.viewBottom);
        // vfWarning must be an android.widget.ViewFlipper and rvAds a RecyclerView from the
        // support library package imported above, or these casts throw ClassCastException.
        ViewFlipper warningFlipper = (ViewFlipper) viewGroup.findViewById(R.id.vfWarning);
        TextView weatherAqiView = (TextView) viewGroup.findViewById(R.id.tvWeatherAqi);
        ImageView weatherAqiIconView = (ImageView) viewGroup.findViewById(R.id.ivWeatherAqi);
        LinearLayout aqiLayout = (LinearLayout) viewGroup.findViewById(R.id.layoutAqi);
        RecyclerView adsView = (RecyclerView) viewGroup.findViewById(R.id.rvAds);
        TextView weatherPublishView = (TextView) viewGroup.findViewById(R.id.tvWeatherPublish);
        ImageView floatAdView = (ImageView) viewGroup.findViewById(R.id.ivFloatAd);
        FrameLayout floatAdLayout = (FrameLayout) viewGroup.findViewById(R.id.layoutFloatAd);
        LinearLayout rainFallLayout = (LinearLayout) viewGroup.findViewById(R.id.layoutRainFall);
        TextView weatherTomorrowView = (TextView) viewGroup.findViewById(R.id.tvWeatherTomorrow);
        TextView weatherTodayView = (TextView) viewGroup.findViewById(R.id.tvWeatherToday);
        TextView feelsLikeView = (TextView) viewGroup.findViewById(R.id.tvFeelsLike);
        TextView windView = (TextView) viewGroup.findViewById(R.id.tvWind);
        TextView currentTemperatureView = (TextView) viewGroup.findViewById(R.id.tvCurrentTemperature);
        viewGroup.findViewById(R.id.viewStatus);
        // layoutBg and layoutFloatAd must be FrameLayouts, layoutAqi and layoutRainFall
        // LinearLayouts, and weather_main_card a RelativeLayout; a mismatch throws
        // ClassCastException from setRootView.
        ImageView weatherBgView = (ImageView) viewGroup.findViewById(R.id.ivBgWeather);
        FrameLayout bgLayout = (FrameLayout) viewGroup.findViewById(R.id.layoutBg);
        RelativeLayout mainCardLayout = (RelativeLayout) viewGroup.findViewById(R.id.weather_main_card);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // If attachToRoot is true, rootView is viewGroup itself, so ids such as tvWeatherToday are
        // searched in the whole parent, and a view with the same id elsewhere in it can be
        // returned.
        View inflate = LayoutInflater.from(context).inflate(R.layout.new_weather_card_layout, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
