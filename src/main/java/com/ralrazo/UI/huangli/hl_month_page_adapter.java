/*
 * Supplies month pages to the month ViewPager. Items are pooled between activeItems and
 * recycledItems, and each position maps to a month by its offset from the current item. bindItem
 * normalizes the day before loading unless keepDay is set; refreshAround sets it so the centre
 * page keeps the exact current date. updateCurrent reacts to outside date changes: it animates one
 * page for an adjacent month, or rebinds all three pages for a larger jump.
 */
package com.ralrazo.UI.huangli;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class hl_month_page_adapter extends PagerAdapter {

    /**
     * Attached items, tagged by position; this list is also the lock for pool moves.
     */
    public volatile ArrayList<hl_month_item> activeItems = new ArrayList<hl_month_item>();
    public volatile LinkedList<hl_month_item> recycledItems = new LinkedList<hl_month_item>();
    public hl_biz biz;
    public hl_month monthView;
    public boolean keepDay;

    public hl_month_page_adapter(hl_biz biz, hl_month monthView) {
        this.biz = biz;
        this.monthView = monthView;
    }

    @Override
    public int getCount() {
        return 2000000;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        synchronized (activeItems) {
            hl_month_item removed = null;
            for (hl_month_item item : activeItems) {
                if (item.getPosition() == position) {
                    activeItems.remove(item);
                    // Keeps the pager's child registry in step with addChildView in
                    // instantiateItem.
                    monthView.viewPager.removeChildView(position);
                    recycledItems.add(item);
                    removed = item;
                    break;
                }
            }
            if (removed != null) {
                container.removeView(removed.view);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // With no active items, every page reports POSITION_NONE, so each one is rebuilt on a
        // data-set change.
        if (activeItems.size() == 0)
            return POSITION_NONE;
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    public hl_month_item getOrCreateItem(int position) {
        hl_month_item item = null;
        synchronized (activeItems) {
            for (hl_month_item currentItem : activeItems) {
                if (currentItem.getPosition() == position) {
                    item = currentItem;
                    break;
                }
            }
            if (item == null) {
                if (recycledItems.size() > 0) {
                    item = recycledItems.pop();
                }
                else {
                    item = new hl_month_item(biz, monthView);
                }
                item.setPosition(position);
                activeItems.add(item);
            }
        }
        return item;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        hl_month_item item = getOrCreateItem(position);
        DateInfo date = new DateInfo(monthView.getDataListener().getCurrentDate());
        int offset = position - monthView.viewPager.getCurrentItem();
        // Example: if the current item shows March, the position one higher gives offset 1 and so
        // April.
        DateInfo curDate = hl_biz.shiftDate(offset, date, Calendar.MONTH);
        bindItem(item, curDate);
        ViewGroup vg = (ViewGroup) (item.view.getParent());
        if (vg != null)
            vg.removeView(item.view);

        container.addView(item.view);
        monthView.viewPager.addChildView(item.view, position);
        return item.view;
    }

    public void resetToToday() {
        DateInfo curDate = new DateInfo(monthView.getDataListener().getCurrentDate());
        bindItem(monthView.currentItem(), curDate);
    }

    public void refreshAround() {
        // keepDay survives only the first bindItem call, so only the centre page keeps the exact
        // day; the neighbours get normalized days.
        keepDay = true;
        DateInfo curDate = monthView.getDataListener().getCurrentDate();
        bindItem(getOrCreateItem(monthView.viewPager.getCurrentItem()), curDate);
        DateInfo prevDate = hl_biz.shiftDate(-1, curDate, Calendar.MONTH);
        bindItem(getOrCreateItem(monthView.viewPager.getCurrentItem() - 1), prevDate);
        DateInfo nextDate = hl_biz.shiftDate(1, curDate, Calendar.MONTH);
        bindItem(getOrCreateItem(monthView.viewPager.getCurrentItem() + 1), nextDate);
    }

    /**
     * If the date is not in the current grid, the current page is rebound to the listener's date
     * and the lookup is retried; the index can still be -1 if those dates differ.
     */
    public void selectDate(DateInfo date) {
        hl_month_item item = monthView.currentItem();
        int index = item.data.indexOfDateFiltered(date, 0);
        if (index == -1) {
            resetToToday();
            index = item.data.indexOfDateFiltered(date, 0);
        }

        item.showDate(date, index);
    }

    public void bindItem(hl_month_item item, DateInfo date) {
        // The day is written into the passed DateInfo itself. Example: if today is the 15th of the
        // month being bound, day becomes 15; for any other month it becomes 1.
        if (!keepDay) {
            DateInfo today = CalendarInfo.now();
            if (today.year == date.year && today.month == date.month) {
                date.day = today.day;
            }
            else {
                date.day = 1;
            }
        }
        // Reset here so the next bind normalizes the day again.
        keepDay = false;
        item.setDate(date);
        item.loadData(date);
    }

    public void updateCurrent(boolean refreshAround) {
        DateInfo date = monthView.getDataListener().getCurrentDate();
        hl_month_item item = monthView.currentItem();
        DateInfo curDate = item.getDate();
        if (curDate == null) {
            return;
        }

        // Months are compared as year*12+month. For example, December of one year and January of
        // the next differ by 1, so the pager animates one page toward it; two or more months apart
        // rebinds three pages in place.
        if (!refreshAround && !hl_biz.isSameMonth(curDate, date)) {
            int cur = curDate.getYear() * 12 + curDate.getMonth();
            int other = date.getYear() * 12 + date.getMonth();
            if (Math.abs(cur - other) < 2) {
                int offset = other > cur ? 1 : -1;
                monthView.viewPager.setCurrentItem(monthView.viewPager.getCurrentItem() + offset, true);
                // Fetched again because the animation changed the current item.
                item = monthView.currentItem();
            }
            else {
                refreshAround();
            }
        } else if (refreshAround) {
            refreshAround();
        }
        // Finally selects the date's cell in whichever item is now current.
        item.bindDate(date);
    }
}
