/*
 * Renders twelve slots, each an hour label and a one-character value colored red or blue, and
 * marks the current lunar hour. attachContext builds the view once and collects the twelve slot
 * views. setData clears any previous highlight, fills the slots from the day's data and records
 * which slot to highlight when the day is today. onApplyTheme colors the texts and paints that
 * recorded slot's background, so the highlight appears only once onApplyTheme runs after setData.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.FontSizeUtil;
import com.jalveDex.CUIIntentFactory;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.Calendar;

public class JiXiongCard extends AlmanacBaseCard {
	public ArrayList<String> jiXiongTexts;
	public String[] lunarHours = null;
	public View highlightedView = null;
	public TextView currentHourView;

	// 当前时辰的序号（23点起算子时）
	public final int currentHourIndex() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Shifts the hour by one so each two-hour slot starts at an odd hour: 23 and 0 give 0, 1
		// and 2 give 1, 22 gives 11, so the result is always 0 to 11.
		if (hour == 23)
			hour = 0;
		else
			hour++;
		return hour / 2;
	}

	public final void ensureLunarHours() {
		// Loaded lazily and kept; the array needs at least twelve entries because currentHourIndex
		// can return 11.
		if (lunarHours == null)
			lunarHours = context.getResources().getStringArray(R.array.lunar_hour);
	}

	public class hl_jixiong_item {
		public TextView keyView;
		public TextView valueView;
		public View parentView;

		public hl_jixiong_item(TextView keyView, TextView valueView, View parentView) {
			this.keyView = keyView;
			this.valueView = valueView;
			this.parentView = parentView;
		}
	}

	/**
	 * Filled by buildView from the first twelve children of the slot layout, in order.
	 */
	public hl_jixiong_item[] items = new hl_jixiong_item[12];

	@Override
	public void attachContext(Context ct, ViewGroup containerView) {
		super.attachContext(ct, containerView);
		buildView(containerView);
	}

	public final void buildView(ViewGroup containerView) {
		// Builds only once; a later attach keeps the existing views.
		if (view != null)
			return;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.hl_jixiong, containerView, false);
		currentHourView = (TextView) view.findViewById(R.id.tv_current_lunar_hour);
		LinearLayout items_layout = (LinearLayout) view.findViewById(R.id.hl_jixiong);
		FontSizeUtil.adjustFontSize(items_layout, context.getApplicationContext(), ComfunHelp.dipToPx(106.0f));
		for (int i = 0; i < items.length; i++) {
			LinearLayout item = (LinearLayout) items_layout.getChildAt(i);
			items[i] = new hl_jixiong_item((TextView) item.findViewById(R.id.jx_key), (TextView) item.findViewById(R.id.jx_value),
					item.findViewById(R.id.v_jx_parent));
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.submitEvent(context, 160023);
				// Reads dateInfo at click time, so it opens the day most recently bound.
				Intent intent = CUIIntentFactory.lunarHourDetailIntent(context, dateInfo);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
		super.setData(data);
		// Clears the old highlight before recomputing it; the new one is painted only in
		// onApplyTheme.
		if (highlightedView != null)
			highlightedView.setBackgroundResource(0);
		// The cast requires this card to be given only JiXiongData.
		JiXiongData jixiong_data = (JiXiongData) data;
		updateItems(dateInfo, jixiong_data);
	}

	public void updateItems(DateInfo dateInfo, JiXiongData data) {
		if (jiXiongTexts == null)
			jiXiongTexts = new ArrayList<String>();
		else
			jiXiongTexts.clear();
		ensureLunarHours();
		int current = currentHourIndex();
		currentHourView.setText("当前：" + lunarHours[current]);
		ArrayList<String> jiXiong = data.jiXiong;
		jiXiongTexts.addAll(jiXiong);
		String[] jiXiongHours = data.jiXiongHours;
		boolean isToday = dateInfo.isToday();
		highlightedView = null;
		// Slots are filled by position, so the data needs no more than twelve entries and at least
		// as many hour labels as entries.
		for (int i = 0; i < jiXiong.size(); i++) {
			hl_jixiong_item item = items[i];
			// The fourth character of each entry is the displayed value, so every entry needs at
			// least four characters.
			String value = jiXiong.get(i).substring(3, 4);
			if (!value.equals(item.valueView.getText()))
				item.valueView.setText(value);
			if ("吉".equals(value))
				item.valueView.setTextColor(context.getResources().getColor(R.color.common_almanac_item_red));
			else
				item.valueView.setTextColor(context.getResources().getColor(R.color.common_almanac_item_blue));
			if (TextUtils.isEmpty(item.keyView.getText()) || !item.keyView.equals(jiXiongHours[i]))
				item.keyView.setText(jiXiongHours[i]);
			// Only the slot matching the current hour is recorded, and only for today; on any
			// other day no slot is highlighted.
			if (isToday && i == current)
				highlightedView = item.parentView;
		}
	}

	@Override
	public void onApplyTheme(ThemeConfig theme) {
		super.onApplyTheme(theme);
		// Requires the view from buildView; all twelve key texts and the current hour text take
		// the theme's normal text color.
		LinearLayout jixiong_items = (LinearLayout) view.findViewById(R.id.hl_jixiong);
		for (int i = 0; i < items.length; i++) {
			LinearLayout item = (LinearLayout) jixiong_items.getChildAt(i);
			((TextView) item.findViewById(R.id.jx_key)).setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
		}
		currentHourView.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
		if (highlightedView != null)
			highlightedView.setBackgroundResource(ThemeConfig.getDrawable(context, theme.almanacPage.jiXiongCard.jiXiongSelectBg));
	}

}
