/*
 * A wheel-based date popup that writes each finished wheel scroll into date. It then fits the day
 * wheel's range to the chosen month and refreshes a text line with the date and short weekday
 * name. The day-range and text updates run only in the default display mode.
 */
package com.ralrazo.Ctrl;

import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;

import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class DatePopupWindow extends PopupWindow implements OnWheelScrollListener, View.OnClickListener{

	private static final int DEFAULT_DATE_MODE = 0;
	private static final int DATE_ONLY_MODE = 1;

	public WheelView dayWhee;

	public TextView dateText;

	public View rootView;

	public DateInfo date;

	public int displayMode = DEFAULT_DATE_MODE;

	/**
	 * Values are shown with two digits and seven rows visible; each call registers this window as
	 * a scroll listener on the wheel again.
	 */
	public NumericWheelAdapter setupWheel(WheelView wheel, int min, int max, boolean isCycle) {

		NumericWheelAdapter adapter = new NumericWheelAdapter(rootView.getContext(), min, max, "%02d");
		adapter.setTextColor(Color.BLACK);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(isCycle);
		wheel.setVisibleItems(7);

		wheel.addScrollingListener(this);

		wheel.set_res_id_bg(R.drawable.white);
		wheel.set_is_draw_shadow(false);
		wheel.setShadowsScale(0.2f);
		return adapter;
	}

	public void updateDayWheel() {
		if (dayWhee == null) {
			return;
		}
		if (DATE_ONLY_MODE != displayMode) {
			// For example, February 2023 gives 28 days, and a wheel left on index 30 (day 31) is
			// moved to index 27 (day 28).
			int daysInMonth = GregorianCalendar.daysInMonth(date.getYear(), date.getMonth());
			setupWheel(dayWhee, 1, daysInMonth, false);

			int currentDay = dayWhee.getCurrentItem();
			int daysInMonthReduceOne = daysInMonth - 1;
			if (currentDay > daysInMonthReduceOne) {

				dayWhee.setCurrentItem(daysInMonthReduceOne, true);
			}
		}
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {

		switch (wheel.getId()) {
			case R.id.dateYearId:
				// Wheel indexes are zero-based: year index 123 means 2023, and month and day
				// indexes add one.
				date.setYear(wheel.getCurrentItem() + 1900);
				updateDayWheel();
				updateDateText();
				break;
			case R.id.datemonthId:
				date.setMonth(wheel.getCurrentItem() + 1);
				updateDayWheel();
				updateDateText();
				break;
			case R.id.datedayId:
				date.setDay(wheel.getCurrentItem() + 1);
				updateDateText();
				break;
			default:
				break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	public void updateDateText() {

		String datetime = null;
		// In DATE_ONLY_MODE no text is built and the old text stays.
		if (DEFAULT_DATE_MODE == displayMode) {
			datetime = Integer.toString(date.year) + "年" +
					Integer.toString(date.month) + "月" +
					Integer.toString(date.day) + "日 , " + CalendarInfo.getShortWeekName(date);
		}

		if (dateText != null && datetime != null) {
			dateText.setText(datetime);
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
			case R.id.setCancardateId:
				dismiss();
				break;
			default:
				break;
		}
	}
}
