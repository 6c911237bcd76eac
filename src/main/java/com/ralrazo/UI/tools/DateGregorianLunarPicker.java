/*
 * Specializes the Gregorian/lunar picker by filling its year, month and day wheels with numeric
 * ranges labelled with Chinese year, month and day suffixes. Both year wheels span MIN_YEAR to the
 * maxYear given to the constructor. Each wheel passed to configureWheel is restyled before the
 * parent's own configuration runs.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.view.View;

import thirdParty.WheelView.AbstractWheelTextAdapter;
import thirdParty.WheelView.WheelView;

public class DateGregorianLunarPicker extends GregorianLunarPicker {

	public DateGregorianLunarPicker(Context context, View date, IOnDateChange callback, int maxYear) {
		super(context, date, callback, maxYear);
	}

	@Override
	public void initAltYearWheel() {
		setupNumberWheel(altYearWheel, "%d年", MIN_YEAR, maxYear, false);
	}
	
	@Override
	public void initYearMonthWheels() {
		setupNumberWheel(yearWheel, "%d年", MIN_YEAR, maxYear, false);
		setupNumberWheel(monthWheel, "%d月", 1, 12, false);
	}
	
	@Override
	public void initDayWheel(int curday, int maxday, boolean flag) {
		// The day range starts at curday rather than 1, so the caller sets both ends; flag is
		// passed straight through to setupNumberWheel.
		setupNumberWheel(dayWheel, "%d日", curday, maxday, flag);
	}
		
	@Override
	public void configureWheel(WheelView view, AbstractWheelTextAdapter adapter, boolean flag){
		 // Styling is applied before super.configureWheel, so the parent receives a wheel that
		 // already shows seven items with no center drawable or shadow.
		 view.setCenterDrawable(null);
		 view.setPadVersion(false);
		 view.set_is_draw_shadow(false);
		 view.setVisibleItems(7);
		 super.configureWheel(view, adapter,flag);
	}
		
}
