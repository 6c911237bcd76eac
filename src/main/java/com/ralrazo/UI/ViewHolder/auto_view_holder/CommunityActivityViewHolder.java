/*
 * Holds the views of the community_activity screen: a title bar with a back button, a
 * SlidingTabLayout over the community_post_list_pager ViewPager, a LoadStateView and a publish
 * button. inflateView inflates the layout, setRootView fills the public fields from it, and a new
 * DoubleClickProtector is attached last. The fields stay null until setRootView has run.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.customview.LoadStateView;
import com.flyco.tablayout.SlidingTabLayout;

public class CommunityActivityViewHolder extends BaseViewHolder {
	/**
	 * The fields are public so other code can reach the views directly; each is filled by a cast
	 * lookup, so a layout view of a different type throws ClassCastException.
	 */
	public TextView backButton;
	public FrameLayout titleBar;
	public SlidingTabLayout tabLayout;
	public ViewPager viewPager;
	public LoadStateView loadStateView;
	public ImageView publishButton;

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		publishButton = (ImageView) rootView.findViewById(R.id.btnPublish);
		loadStateView = (LoadStateView) rootView.findViewById(R.id.load_state_view);
		viewPager = (ViewPager) rootView.findViewById(R.id.community_post_list_pager);
		View vLine = rootView.findViewById(R.id.vLine);
		tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.community_channel_tab);
		backButton = (TextView) rootView.findViewById(R.id.back);
		titleBar = (FrameLayout) rootView.findViewById(R.id.title_bar);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.community_activity, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
