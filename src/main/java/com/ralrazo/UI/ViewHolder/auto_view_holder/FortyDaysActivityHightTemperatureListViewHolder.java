/*
 * Binds the forty_days_activity_hight_temperature_list screen: a CommonTitleView title bar, a
 * LoadStateView, a RecyclerView bound to rvCities and a header of three TextViews in a
 * FrameLayout. inflateView inflates the layout, setRootView fills the three public fields, and a
 * new DoubleClickProtector is attached last.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.customview.LoadStateView;
import com.peltaren.calendar.UI.view.CommonTitleView;

public class FortyDaysActivityHightTemperatureListViewHolder extends BaseViewHolder {
	/**
	 * Public so other code can drive the loading state, the list and the title; all three are null
	 * until setRootView runs.
	 */
	public LoadStateView loadStateView;
	public RecyclerView recyclerView;
	public CommonTitleView titleBar;

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		loadStateView = (LoadStateView) rootView.findViewById(R.id.load_state_view);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rvCities);
		TextView tvHeadMid = (TextView) rootView.findViewById(R.id.tvHeadMid);
		TextView tvHeadRight = (TextView) rootView.findViewById(R.id.tvHeadRight);
		TextView tvHeadLeft = (TextView) rootView.findViewById(R.id.tvHeadLeft);
		FrameLayout layoutHeader = (FrameLayout) rootView.findViewById(R.id.layoutHeader);
		titleBar = (CommonTitleView) rootView.findViewById(R.id.title_bar);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.forty_days_activity_hight_temperature_list, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
