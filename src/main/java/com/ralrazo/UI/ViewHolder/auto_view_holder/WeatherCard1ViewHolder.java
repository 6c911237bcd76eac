/*
 * Inflates weather_card_1 and looks up the two card rows, the title, logo, top background and two
 * more-links while binding. setRootView keeps every lookup local, so callers reach the card only
 * through the rootView that inflateView stores before binding and adding click protection.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class WeatherCard1ViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        TextView tv_more = (TextView) rootView.findViewById(R.id.tv_more);
        RelativeLayout rv_new_card2 = (RelativeLayout) rootView.findViewById(R.id.rv_new_card2);
        TextView more = (TextView) rootView.findViewById(R.id.more);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        ImageView logo = (ImageView) rootView.findViewById(R.id.logo);
        RelativeLayout rv_new_card1 = (RelativeLayout) rootView.findViewById(R.id.rv_new_card1);
        // weater_top_bg is cast to TextView, so the layout element with that id must be a TextView
        // or a subclass, or binding throws ClassCastException.
        TextView weater_top_bg = (TextView) rootView.findViewById(R.id.weater_top_bg);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_card_1, root, attachToRoot);
        rootView = ret;
        setRootView(ret);
        setClickProtect(new DoubleClickProtector());
        return ret;
    }
}
