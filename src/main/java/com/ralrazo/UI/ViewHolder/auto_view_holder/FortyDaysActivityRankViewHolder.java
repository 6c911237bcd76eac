/*
 * Binds the forty_days_activity_rank screen: a CommonTitleView title bar, a SlidingTabLayout bound
 * to layoutTabs, a ViewPager bound to vp and a LoadStateView. inflateView inflates the layout,
 * setRootView fills the four public fields, and a new DoubleClickProtector is attached afterwards.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.customview.LoadStateView;
import com.peltaren.calendar.UI.view.CommonTitleView;
import com.flyco.tablayout.SlidingTabLayout;

public class FortyDaysActivityRankViewHolder extends BaseViewHolder {
	public LoadStateView loadStateView;
	public CommonTitleView titleBar;
	/**
	 * These fields are null until setRootView runs; tabLayout and viewPager are looked up
	 * separately and are not linked to each other here.
	 */
	public SlidingTabLayout tabLayout;
	public android.support.v4.view.ViewPager viewPager;

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		loadStateView = (LoadStateView) rootView.findViewById(R.id.load_state_view);
		viewPager = (android.support.v4.view.ViewPager) rootView.findViewById(R.id.vp);
		tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.layoutTabs);
		titleBar = (CommonTitleView) rootView.findViewById(R.id.title_bar);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.forty_days_activity_rank, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
