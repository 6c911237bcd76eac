/*
 * Inflates weather_card_forty_days_hint and exposes its title, auto-sizing hint and icon as public
 * fields that callers fill after inflateView returns. inflateView stores the root, binds the
 * fields through setRootView, then adds a DoubleClickProtector.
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
import com.ralrazo.UI.weather.view.AutoTextSizeTextView;

public class WeatherCardFortyDaysHintViewHolder extends BaseViewHolder {
    public TextView titleView;
    /**
     * Bound from tvHint; the rank item holder uses the same id, and each holder searches only its
     * own subtree, so the two do not clash.
     */
    public AutoTextSizeTextView hintView;
    public ImageView icon;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        hintView = (AutoTextSizeTextView) rootView.findViewById(R.id.tvHint);
        icon = (ImageView) rootView.findViewById(R.id.ivIcon);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_card_forty_days_hint, root, attachToRoot);
        rootView = ret;
        setRootView(ret);
        setClickProtect(new DoubleClickProtector());
        return ret;
    }
}
