/*
 * Inflates one high-temperature list item and keeps its weather, temperature and date text views
 * in public fields.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class FortyDaysLayoutHightTemperatureItemViewHolder extends BaseViewHolder {
    public TextView weatherText;
    public TextView temperatureText;
    public TextView dateText;

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        weatherText = (TextView) view.findViewById(R.id.tvWeather);
        temperatureText = (TextView) view.findViewById(R.id.tvTemperature);
        dateText = (TextView) view.findViewById(R.id.tvDate);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        // The cast needs the layout's top element to be a ViewGroup when attachToRoot is false.
        // When it is true, root itself is returned and the cast always passes.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_layout_hight_temperature_item, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
