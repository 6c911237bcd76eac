/*
 * Inflates the air_qulity_detail_value_item layout and keeps its title and value TextViews in
 * public fields for callers to fill; inflateView caches them through setRootView, installs a
 * DoubleClickProtector and binds no click listeners.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class AirQulityDetailValueItemViewHolder extends BaseViewHolder {

    public TextView titleText; /* R.id.tv_title */
    public TextView valueText; /* R.id.tv_value */

    /**
     * Looks up both TextViews after the base class has taken the root, so the fields stay null
     * until this runs and are null if an id is missing.
     */
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        valueText = (TextView) rootView.findViewById(R.id.tv_value);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.air_qulity_detail_value_item, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
