/*
 * Inflates one rank list item and keeps its temperature, city name, rank number and current-city
 * icon in public fields.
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

public class FortyDaysLayoutRankItemViewHolder extends BaseViewHolder {
    public TextView temperatureText;
    public TextView cityNameText;
    public ImageView currentCityIcon;
    public TextView rankIndexText;

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        temperatureText = (TextView) view.findViewById(R.id.tvTemperature);
        cityNameText = (TextView) view.findViewById(R.id.tvCityName);
        // currentCityIcon is read from the id tvCityCurrent but cast to ImageView. The layout must
        // declare that id on an image view, or the cast throws ClassCastException.
        currentCityIcon = (ImageView) view.findViewById(R.id.tvCityCurrent);
        rankIndexText = (TextView) view.findViewById(R.id.tvRankIndex);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_layout_rank_item, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
