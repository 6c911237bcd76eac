/*
 * Inflates the five_day_weather_item layout, hands its root to the base holder and attaches a new
 * DoubleClickProtector; setRootView looks up an ImageView and three TextViews by cast.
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

public class FiveDayWeatherItemViewHolder extends BaseViewHolder {

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		// Lookups use the rootView parameter, which inflateView passes as the field it has just
		// assigned, so they run against the same tree the base holder receives.
		ImageView imgOne = (ImageView) rootView.findViewById(R.id.imgOne);
		TextView icoOneid = (TextView) rootView.findViewById(R.id.icoOneid);
		TextView tvNightDate1 = (TextView) rootView.findViewById(R.id.tvNightDate1);
		TextView weekOneId = (TextView) rootView.findViewById(R.id.weekOneId);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.five_day_weather_item, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
