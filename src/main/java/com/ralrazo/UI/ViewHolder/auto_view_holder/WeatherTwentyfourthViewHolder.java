/*
 * Inflates weather_twentyfourth and looks up its parts: a TwentyFourthWeatherCurve inside a
 * MyHorizontalScrollView, low and high temperature texts, wind and Aqi hints, a hint row with
 * arrow and icon, and the title row. setRootView holds every lookup in a local, so after binding
 * the holder keeps only the root view. inflateView stores that root before binding it and before
 * installing a DoubleClickProtector.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.Ctrl.MyHorizontalScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.weather.view.TwentyFourthWeatherCurve;

public class WeatherTwentyfourthViewHolder extends BaseViewHolder{
	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		// The curve and the scroll view are cast to project types, so the layout must use those
		// classes or their subclasses at these ids.
		TwentyFourthWeatherCurve twentyfourthWeatherCurve=(TwentyFourthWeatherCurve)rootView.findViewById(R.id.twentyfourthWeatherCurve);
		FrameLayout tempImg=(FrameLayout)rootView.findViewById(R.id.temp);
		MyHorizontalScrollView llCurve=(MyHorizontalScrollView)rootView.findViewById(R.id.llCurve);
		TextView tvWindHint=(TextView)rootView.findViewById(R.id.tvWindHint);
		TextView tvAqiHint=(TextView)rootView.findViewById(R.id.tvAqiHint);
		TextView tvLowTemp=(TextView)rootView.findViewById(R.id.tvLowTemp);
		TextView tvHeighTemp=(TextView)rootView.findViewById(R.id.tvHeighTemp);
		FrameLayout layoutTemp=(FrameLayout)rootView.findViewById(R.id.layoutTemp);


		// The hint group is an arrow, a text and an icon inside layoutHint, each looked up
		// relative to the bound root.
		ImageView ivArrow=(ImageView)rootView.findViewById(R.id.ivArrow);
		TextView tvHint=(TextView)rootView.findViewById(R.id.tvHint);
		ImageView ivHint=(ImageView)rootView.findViewById(R.id.ivHint);
		LinearLayout layoutHint=(LinearLayout)rootView.findViewById(R.id.layoutHint);

		TextView tvTitle=(TextView)rootView.findViewById(R.id.tvTitle);
		LinearLayout twentyfourthTitleLayout=(LinearLayout)rootView.findViewById(R.id.twentyfourth_title_layout);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
		// With attachToRoot true, the returned ViewGroup is root, so the later lookups cover the
		// whole parent.
		ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_twentyfourth, root,attachToRoot);
		this.rootView = ret;
		setRootView(ret);
    	setClickProtect(new DoubleClickProtector());
    	return ret;
    }
}
