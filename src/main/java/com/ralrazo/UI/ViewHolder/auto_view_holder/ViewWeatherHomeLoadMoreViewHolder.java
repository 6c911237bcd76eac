/*
 * Inflates the view_weather_home_load_more footer and finds its load-end, load-complete and
 * load-fail frames, its ProgressWheel and its loading row. inflateView does the inflation, stores
 * the result as rootView, runs setRootView on it and then installs a new DoubleClickProtector.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ViewWeatherHomeLoadMoreViewHolder  extends BaseViewHolder{
        
	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		// findViewById returns null for an id absent from the tree and the cast lets null through,
		// while a view of another type throws ClassCastException here.
		FrameLayout load_more_load_end_view = (FrameLayout)rootView.findViewById(R.id.load_more_load_end_view);
		FrameLayout load_more_load_complete_view = (FrameLayout)rootView.findViewById(R.id.load_more_load_complete_view);
		FrameLayout load_more_load_fail_view = (FrameLayout)rootView.findViewById(R.id.load_more_load_fail_view);
		ProgressWheel pull_load_footer_progressbar = (ProgressWheel)rootView.findViewById(R.id.pull_load_footer_progressbar);
		LinearLayout loading_layout = (LinearLayout)rootView.findViewById(R.id.load_more_loading_view);
	}


	@Override
	public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
		// When attachToRoot is true, LayoutInflater returns root itself rather than the new
		// layout, so ret and every lookup are then scoped to the parent.
		ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_weather_home_load_more, root,attachToRoot);
		this.rootView = ret;
		setRootView(ret);
    	setClickProtect(new DoubleClickProtector());
    	return ret;
    }
}
