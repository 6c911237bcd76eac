/*
 * Drives the week strip. The constructor sizes the pager to one calendar row height, and
 * initAdapter installs the page adapter and registers this object for page changes. The
 * date-setting and refresh methods delegate to that adapter, so initAdapter must run first. On
 * each page change the class records an analytics event by swipe direction, lets the adapter
 * react, and reports the shown week's date to the data-change listener.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.view.LayoutInflater;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacViewProcessor;
import com.jalveDex.CUIProxy;

public class hl_week implements CustomViewPager.IOnPageChangeListener {
	public hl_biz biz;
	public CustomViewPager pager;
	public hl_month month;
	public hl_week_page_adapter pageAdapter;
	public AlmanacViewProcessor.OnDataChangeListener dataChangeListener;

	public hl_week(hl_biz biz, CustomViewPager pager, hl_month month,
			AlmanacViewProcessor.OnDataChangeListener dataChangeListener) {
		super();
		this.dataChangeListener = dataChangeListener;
		this.month = month;
		this.biz = biz;
		this.pager = pager;
		// Uses the same height as a month row, since a week is shown as a single row.
		hl_month_row.adjustRowHeight(pager);
		LayoutInflater inflater = (LayoutInflater)pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pager.setClickable(true);

	}

	public hl_week_item getCurrentWeekItem(){
		return pageAdapter.getWeekItem(pager.getCurrentPageIndex());
	}

	public void initAdapter(){
		pageAdapter = new hl_week_page_adapter(biz, this, month);
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(this);
		this.pager.setCurrentItem(1000000);
	}

	public void setSelectedDate(DateInfo date){
		pageAdapter.setDate(date);
	}

	public void updateCurrentWeek(boolean forceUpdate) {
		pageAdapter.updateWeekItems(forceUpdate);
	}

	@Override
	public void onPageChanged(int viewIndex, int position) {
		if (pager.get_to_left_or_right() == 1) {// 前滑 右到左
			Analytics.submitEvent(CUIProxy.getContext(), 170101);
		} else if (pager.get_to_left_or_right() == 0) {// 后滑 左到右
			Analytics.submitEvent(CUIProxy.getContext(), 170101);
		}
		pageAdapter.onPageChanged(viewIndex, pager.get_to_left_or_right());
		// The listener receives the date of the week item shown at viewIndex.
		dataChangeListener.onDataChanged(1, pageAdapter.getWeekItem(viewIndex).date);

	}

	@Override
	public void onScrollStarted() {

	}
}
