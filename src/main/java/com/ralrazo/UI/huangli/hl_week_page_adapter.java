/*
 * Supplies pages to the week pager from three reusable week items picked by modindex % 3. Each
 * created page takes the data listener's current date, shifts it by seven days per page between
 * the requested page and the pager's current position, and loads that week into the item. setDate
 * and updateWeekItems keep the visible item in step with the selected date; updateWeekItems does
 * this by offsetting the pager when the date lies in another week.
 */
package com.ralrazo.UI.huangli;

import android.view.View;

import com.ralrazo.CommData.DateInfo;

import java.util.Calendar;

public class hl_week_page_adapter extends page_adapter{
	public final hl_week_item[] weekItems = new hl_week_item[3];

	public boolean scrolling = false;

	public hl_biz biz;
	public hl_month month;
	public hl_week week;

	public hl_week_page_adapter(hl_biz isPhMgr, hl_week week, hl_month month){
		super(isPhMgr);
		this.month = month;
		this.biz = isPhMgr;
		this.week = week;
	}

	@Override
	public View createPage(View layout, int modindex, int pageIndex) {
		if (modindex == 0 && pageIndex == 0) {
			return null;
		}

		hl_week_item item = getWeekItem(modindex);

		DateInfo dir = new DateInfo(month.getDataListener().getCurrentDate());
		// Requesting the page just after the current position gives the current date plus 7 days,
		// and the page just before gives minus 7.
		item.date = hl_biz.shiftDate((pageIndex-week.pager.getCurrentPosition())* 7, dir, Calendar.DATE);
		item.loadWeekData(item.date);

		return item.view;
	}

	public hl_week_item getWeekItem(int modindex){
		hl_week_item item = null;
		// Items are created lazily; a negative modindex gives a negative remainder and returns
		// null.
		int idx = modindex % 3;
		if(idx >= 0 && idx < weekItems.length){
			item = weekItems[idx];
			if(item == null){
				weekItems[idx] = new hl_week_item(biz,month);
				item = weekItems[idx];
			}
		}
		return item;
	}

	public void reloadPages() {
		refreshAll();
	}

	public void onPageChanged(int oldPage, int newPage) {
		// Only clears the flag that updateWeekItems sets before its programmatic offset.
		if(scrolling){
			scrolling = false;
			return;
		}
	}

	public void setDate(DateInfo date) {
		hl_week week = this.week;
		hl_week_item item = week.getCurrentWeekItem();
		int index = item.data.indexOfDate(date);
		// A date missing from the shown week triggers a full refresh before it is looked up again.
		if (index == -1) {
			this.reloadPages();
			index = item.data.indexOfDate(date);
		}
		item.setDateAndSelect(date, index);
	}

	public void updateWeekItems(boolean forceUpdate) {
		DateInfo selectedDate = month.getDataListener().getCurrentDate();
		hl_week week = this.week;
		hl_week_item weekItem = week.getCurrentWeekItem();

		// A forced update reloads every created item at its own date.
		if (forceUpdate) {
			for (int i = 0; i < weekItems.length; i++) {
				if (weekItems[i] != null) {
					weekItems[i].loadWeekData(weekItems[i].date);
				}
			}
		} else {
			int gap = 0;
			if (!hl_biz.isSameWeek(weekItem.date, selectedDate,
					this.biz.isWeekFlag())) {
				gap = weekItem.date.compareByDay(selectedDate);
				// scrolling is set before offsetPage so that the page change it causes is marked
				// as programmatic.
				scrolling = true;
				week.pager.offsetPage(gap);
				weekItem = week.getCurrentWeekItem();
			}
		}
		weekItem.selectDate(selectedDate);
	}

}
