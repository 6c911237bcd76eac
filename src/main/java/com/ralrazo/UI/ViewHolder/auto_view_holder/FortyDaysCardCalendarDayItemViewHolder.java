/*
 * Binds one forty_days_card_calendar_day_item cell: a background image and a weather icon plus
 * day, month and hint texts, exposed as public fields. inflateView inflates the layout,
 * setRootView fills the fields, and a new DoubleClickProtector is attached last.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class FortyDaysCardCalendarDayItemViewHolder extends BaseViewHolder {
	/**
	 * The five fields are null until setRootView runs; they are public so each cell's content can
	 * be set directly.
	 */
	public TextView monthView;
	public ImageView backgroundView;
	public ImageView weatherIconView;
	public TextView dayView;
	public TextView hintView;

	@Override
	public void setRootView(ViewGroup rootView) {
		super.setRootView(rootView);
		backgroundView = (ImageView) rootView.findViewById(R.id.ivBg);
		weatherIconView = (ImageView) rootView.findViewById(R.id.ivWeatherIcon);
		Space space = (Space) rootView.findViewById(R.id.space);
		dayView = (TextView) rootView.findViewById(R.id.tvDay);
		monthView = (TextView) rootView.findViewById(R.id.tvMonth);
		hintView = (TextView) rootView.findViewById(R.id.tvHint);
	}

	@Override
	public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.forty_days_card_calendar_day_item, viewGroup, attachToRoot);
		setRootView(rootView);
		setClickProtect(new DoubleClickProtector());
		return rootView;
	}
}
