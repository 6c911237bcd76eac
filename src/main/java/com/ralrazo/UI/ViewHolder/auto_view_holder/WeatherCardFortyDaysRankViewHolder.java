/*
 * Shows the forty-day ranking card, which holds two rank items side by side. setRootView binds
 * each item holder, created with this holder, to its half of the tree, so both halves can reuse
 * the same child ids without clashing.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class WeatherCardFortyDaysRankViewHolder extends BaseViewHolder {
    public WeatherCardFortyDaysRankItemViewHolder leftItem = new WeatherCardFortyDaysRankItemViewHolder();
    public WeatherCardFortyDaysRankItemViewHolder rightItem = new WeatherCardFortyDaysRankItemViewHolder();
    public LinearLayout rankLayout;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        // Only setRootView is called on the item holders here, so their own inflateView and
        // setClickProtect do not run; a missing half passes null and fails in the child's lookups.
        rightItem.setRootView((ViewGroup) rootView.findViewById(R.id.layoutRankRight));
        leftItem.setRootView((ViewGroup) rootView.findViewById(R.id.layoutRankLeft));
        rankLayout = (LinearLayout) rootView.findViewById(R.id.layoutRank);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_card_forty_days_rank, root, attachToRoot);
        rootView = ret;
        setRootView(ret);
        setClickProtect(new DoubleClickProtector());
        return ret;
    }
}
