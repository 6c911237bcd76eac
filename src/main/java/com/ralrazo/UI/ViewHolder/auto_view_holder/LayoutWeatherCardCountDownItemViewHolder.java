/*
 * Inflates layout_weather_card_count_down_item and looks up its hint text, hint icon and name
 * views.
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

public class LayoutWeatherCardCountDownItemViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        // tvHint and tvName must be TextViews and ivHint an ImageView in this layout; any other
        // declared type makes setRootView throw ClassCastException.
        TextView hintView = (TextView) viewGroup.findViewById(R.id.tvHint);
        ImageView hintIconView = (ImageView) viewGroup.findViewById(R.id.ivHint);
        TextView nameView = (TextView) viewGroup.findViewById(R.id.tvName);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_weather_card_count_down_item, viewGroup, attachToRoot);
        // rootView is assigned here, before setRootView, and is the same value inflateView
        // returns.
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
