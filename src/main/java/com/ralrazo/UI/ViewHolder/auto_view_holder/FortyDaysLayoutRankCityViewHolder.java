/*
 * Inflates the rank city block and keeps its content, city name and title texts and a colour view
 * in public fields. FortyDaysPagerRankViewHolder binds two instances of this holder to sub-layouts
 * of its page.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class FortyDaysLayoutRankCityViewHolder extends BaseViewHolder {
    public TextView contentText1;
    public View titleHolder;
    public TextView contentText2;
    public TextView temperatureView;

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        // Field names do not match the ids they hold. temperatureView holds tvContent,
        // contentText2 holds tvCityName and contentText1 holds tvTitle, so check the id before
        // relying on a field's name.
        temperatureView = (TextView) view.findViewById(R.id.tvContent);
        contentText2 = (TextView) view.findViewById(R.id.tvCityName);
        contentText1 = (TextView) view.findViewById(R.id.tvTitle);
        // titleHolder is kept as a plain View, so any view type with this id works.
        titleHolder = view.findViewById(R.id.viewColor);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_layout_rank_city, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
