/*
 * Inflates layout_new_weather_card_ad_icons and looks up its ad text and ad icon views by id.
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

public class LayoutNewWeatherCardAdIconsViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        // A missing id gives null, and casting null succeeds, so a layout without tvAdText or
        // ivAdIcon does not fail here.
        TextView adTextView = (TextView) viewGroup.findViewById(R.id.tvAdText);
        ImageView adIconView = (ImageView) viewGroup.findViewById(R.id.ivAdIcon);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_new_weather_card_ad_icons, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        // Each inflateView call makes its own DoubleClickProtector, so one holder's protector is
        // not shared with another.
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
