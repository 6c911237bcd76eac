package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

/**
 * Block with a title, city name, content text and a colour view. The rank pager binds two of these
 * into separate containers.
 */
public class FortyDaysLayoutRankCityViewHolder extends BaseViewHolder {
    public TextView titleText;
    public View colorView;
    public TextView cityNameText;
    public TextView contentText;

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        contentText = (TextView) view.findViewById(R.id.tvContent);
        cityNameText = (TextView) view.findViewById(R.id.tvCityName);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        // colorView is kept as a plain View, so any view type with this id works.
        colorView = view.findViewById(R.id.viewColor);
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
