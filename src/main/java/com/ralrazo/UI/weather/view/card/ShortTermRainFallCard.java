/*
 * Shows a short-term rainfall block, a description text above a RainFallView, inside another
 * card's layout. attachContext inflates the view once with no parent. bindData then takes a
 * type-120 item, fills both views and hides the whole block when RainFallView reports no data. A
 * click anywhere on the block submits an analytics event.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.view.RainFallView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

public class ShortTermRainFallCard extends BaseMainCard implements View.OnClickListener{

	public TextView descriptionText;
	public RainFallView rainFallView;
	public TextPaint textPaint;
	
	public ShortTermRainFallCard() {
		super();
		// Made once per card; inflateView later copies the description text size into it.
		textPaint = new TextPaint();
	}

	@Override
	public void attachContext(Context context, ViewGroup view) {
		super.attachContext(context, view);
		
		if(this.view == null){
			// The parent is null, so the inflated root gets no layout params from a container;
			// NewWeatherCard adds the view to its own rainfall block.
			inflateView(context, null);
		}
	}

	@Override
	public void applyMainTheme(ThemeConfig theme) {
		
	}
	
	@Override
	public void onClick(View v) {
		Analytics.submitEvent(v.getContext(), 7000015);
	}

	@Override
	public void bindData(CityWeatherPageResult.Response.Result.Items items) {
		super.bindData(items);
		
		// Callers must pass an Items_Type_120; NewWeatherCard builds one from its own rainfall
		// fields for this reason.
		CityWeatherPageResult.Response.Result.Items_Type_120 type120 = (CityWeatherPageResult.Response.Result.Items_Type_120) items;
		
		descriptionText.setText(type120.description);
		rainFallView.setData(type120.levels, type120.precipitation);
		// The visibility of the whole block follows RainFallView.hasData after setData, so empty
		// rainfall data collapses the block.
		view.setVisibility(rainFallView.hasData() ? View.VISIBLE : View.GONE);
	}
	
	public final void inflateView(Context context, ViewGroup parent){
		view = LayoutInflater.from(context).inflate(R.layout.layout_weather_rainfall, parent, false);
		
		descriptionText = (TextView) view.findViewById(R.id.tvDescription);
		rainFallView = (RainFallView) view.findViewById(R.id.rainFallView);
		
		// The root view listens for clicks on the whole block, so touches on the text or the chart
		// both reach onClick.
		view.setOnClickListener(this);
		
		textPaint.setTextSize(descriptionText.getTextSize());
		
		ScreenUtil.statusBarHeight(220.0F);
	}
}
