/*
 * Inflates the rank pager page and binds its city list, three header texts and two rank city
 * blocks for the min and max temperature sub-layouts. Both blocks are
 * FortyDaysLayoutRankCityViewHolder instances created with this holder and rebound through
 * setRootView whenever this page is, so they share its view tree.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class FortyDaysPagerRankViewHolder extends BaseViewHolder {
    public RecyclerView cityList;
    /**
     * Created eagerly so both nested holders exist before setRootView hands them their
     * sub-layouts.
     */
    public FortyDaysLayoutRankCityViewHolder maxTempHolder = new FortyDaysLayoutRankCityViewHolder();
    public FortyDaysLayoutRankCityViewHolder minTempHolder = new FortyDaysLayoutRankCityViewHolder();
    public TextView headLeftText;
    public TextView headMidText;
    public TextView headRightText;

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        cityList = (RecyclerView) view.findViewById(R.id.rvCities);

        headLeftText = (TextView) view.findViewById(R.id.tvHeadLeft);
        headMidText = (TextView) view.findViewById(R.id.tvHeadMid);
        headRightText = (TextView) view.findViewById(R.id.tvHeadRight);
        LinearLayout layoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);

        ImageView ivVs = (ImageView) view.findViewById(R.id.ivVs);
        // The ids layoutMinTemp and layoutMaxTemp must exist in this layout. Otherwise the nested
        // setRootView receives null and fails with a NullPointerException on its first
        // findViewById.
        minTempHolder.setRootView((ViewGroup) view.findViewById(R.id.layoutMinTemp));
        maxTempHolder.setRootView((ViewGroup) view.findViewById(R.id.layoutMaxTemp));
        LinearLayout layoutTemp = (LinearLayout) view.findViewById(R.id.layoutTemp);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_pager_rank, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
