/*
 * Binds the life-index card from weather_card_life_index: a title, a MyGridView of entries and a
 * switch row with its own text and icon. The fields are public and filled by setRootView, which
 * inflateView calls right after storing the inflated root and before installing a
 * DoubleClickProtector.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.Ctrl.MyGridView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class WeatherCardLifeIndexViewHolder extends BaseViewHolder {
    public LinearLayout switchLayout;
    public TextView titleView;
    public MyGridView gridView;
    public TextView switchText;
    public ImageView switchIcon;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        switchIcon = (ImageView) rootView.findViewById(R.id.ivSwitch);
        switchText = (TextView) rootView.findViewById(R.id.tvSwitch);
        switchLayout = (LinearLayout) rootView.findViewById(R.id.layoutSwitch);
        gridView = (MyGridView) rootView.findViewById(R.id.gridView);
        // The divider is looked up but not kept in a field, so it can be reached only through
        // rootView.
        rootView.findViewById(R.id.viewLine);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_card_life_index, root, attachToRoot);
        rootView = ret;
        setRootView(ret);
        setClickProtect(new DoubleClickProtector());
        return ret;
    }
}
