/*
 * Inflates the five_night_weather_item layout, passes its root to the base holder and then
 * attaches a new DoubleClickProtector; setRootView looks up three TextViews and an ImageView by
 * cast.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class FiveNightWeatherItemViewHolder extends BaseViewHolder {
	
	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		// findViewById returns null for an id missing from this layout, and casting null succeeds,
		// so a missing view causes no error at this point.
		TextView tvAqi = (TextView) rootView.findViewById(R.id.tvAqi);
		TextView tvWind1 = (TextView) rootView.findViewById(R.id.tvWind1);
		TextView tvNightInfo1 = (TextView) rootView.findViewById(R.id.tvNightInfo1);
		ImageView ivNightImage1 = (ImageView) rootView.findViewById(R.id.ivNightImage1);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.five_night_weather_item, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
