/*
 * Binds the forty_days_activity_weather_detail screen, exposing its CommonTitleView title bar, its
 * LoadStateView and the rvCards RecyclerView as public fields that setRootView fills. inflateView
 * inflates the layout, registers the root and then attaches a new DoubleClickProtector.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.customview.LoadStateView;
import com.peltaren.calendar.UI.view.CommonTitleView;

public class FortyDaysActivityWeatherDetailViewHolder extends BaseViewHolder {
	/**
	 * All three fields are null until setRootView runs; a view of another type under the same id
	 * throws ClassCastException.
	 */
	public LoadStateView loadStateView;
	public CommonTitleView titleBar;
	public RecyclerView recyclerView;

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		titleBar = (CommonTitleView) rootView.findViewById(R.id.title_bar);
		loadStateView = (LoadStateView) rootView.findViewById(R.id.load_state_view);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rvCards);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.forty_days_activity_weather_detail, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
