/*
 * Supplies day pages to an effectively endless ViewPager. Each position maps to a date by its
 * offset from the pager's current item, applied to the listener's current date. Items live in
 * activeItems while attached and move to recycledItems when destroyed, so obtainItem reuses them
 * before creating new ones. instantiateItem and refresh bind cards from the shared dataList, and
 * the loaded flag limits first-load binding to the initial centre page.
 */
package com.ralrazo.UI.huangli;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.tools.SubmitViewShowHelp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 当前页控制类
 */
public class hl_day_page_adapter extends PagerAdapter {
    /**
     * Attached items, tagged by position; this list is also the lock that guards moves between the
     * two pools.
     */
    public volatile ArrayList<hl_day_item> activeItems = new ArrayList<>();
    public volatile LinkedList<hl_day_item> recycledItems = new LinkedList<>();

    public UICalendarHuLiInfoAty activity;

    public hl_day dayView;

    public ArrayList<?> dataList;
    /**
     * Set once more than two items are active, and cleared again by refresh.
     */
    public boolean loaded = false; //是否以初始化

    public hl_day_page_adapter(UICalendarHuLiInfoAty activity, hl_day dayView) {
        this.activity = activity;
        this.dayView = dayView;
        loaded = false;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object arg2) {
        // Moves the item at this position to the recycled pool and detaches its view; a position
        // with no active item is ignored.
        synchronized (activeItems) {
            hl_day_item removed = null;
            for (hl_day_item item : activeItems) {
                if (item.getPosition() == position) {
                    activeItems.remove(item);
                    recycledItems.add(item);
                    removed = item;
                    break;
                }
            }

            if (removed != null) {
                container.removeView(removed.getView());
            }
        }
    }


    @Override
    public int getCount() {
        // The huge fixed count lets paging run in both directions, since dates are computed
        // relative to the current item rather than to index zero.
        return 2000000;
    }

    @Override
    public int getItemPosition(Object object) {
        // With no active items, every page reports POSITION_NONE, so a data-set change
        // re-instantiates them all.
        if (activeItems.size() == 0) {
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    public hl_day_item findActiveItem(int position) {
        synchronized (activeItems) {
            for (hl_day_item item : activeItems) {
                if (item.getPosition() == position) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * 绑定数据
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        hl_day_item item = obtainItem(position);

        SubmitViewShowHelp.getInstance().removeSubmitViews((ViewGroup) item
                .getView());
        DateInfo currentDateInfo = new DateInfo(dayView.getDataListener().getCurrentDate());
        // Example: if the current item is 1000000 and shows the 10th, position 1000001 gives
        // offset 1 and so the 11th.
        int offsetDays = position - dayView.viewPager.getCurrentItem();

        DateInfo date = hl_biz.shiftDate(offsetDays, currentDateInfo, Calendar.DATE);
        item.loadDate(date);
        item.bindCards(dataList, date, offsetDays == 0 && !loaded);
        // A recycled view may still have a parent, and adding it again without first removing it
        // would throw.
        ViewGroup vg = (ViewGroup) (item.getView().getParent());
        if (vg != null) {
            vg.removeView(item.getView());
            Log.e("xxx", "ccc");
        }

        container.addView(item.getView());
        if (activeItems.size() > 2) {
            loaded = true;
        }

        return item.getView();
    }

    /**
     * Reused items keep their old contents until the caller rebinds them.
     */
    public hl_day_item obtainItem(int position) {
        hl_day_item item = null;
        synchronized (activeItems) {
            for (hl_day_item currentItem : activeItems) {
                if (currentItem.getPosition() == position) {
                    item = currentItem;
                    break;
                }
            }

            if (item == null) {
                if (recycledItems.size() > 0) {
                    item = recycledItems.pop();
                } else {
                    item = new hl_day_item(activity, dayView);
                }
                item.setPosition(position);
                activeItems.add(item);
            }
        }
        return item;
    }


    /**
     * Rebinds the current page and any neighbours that are already active to the current date,
     * with the first-load flag forced on; neighbours that are not active wait for instantiateItem.
     */
    public void refresh() {
        loaded = false;
        hl_day_item previousItem;
        hl_day_item nextItem;

        DateInfo currentDate = dayView.getDataListener().getCurrentDate();

        hl_day_item currentItem;
        synchronized (activeItems) {
            currentItem = obtainItem(dayView.viewPager.getCurrentItem());
            currentItem.loadDate(currentDate);
            currentItem.bindCards(dataList, currentDate, true);
            previousItem = findActiveItem(dayView.viewPager.getCurrentItem() - 1);
            nextItem = findActiveItem(dayView.viewPager.getCurrentItem() + 1);
        }

        if (previousItem != null) {
            DateInfo previousDate = hl_biz.shiftDate(-1, currentDate, Calendar.DATE);
            previousItem.loadDate(previousDate);
            previousItem.bindCards(dataList, previousDate, true);
        }

        if (nextItem != null) {
            DateInfo nextDate = hl_biz.shiftDate(1, currentDate, Calendar.DATE);
            nextItem.loadDate(nextDate);
            nextItem.bindCards(dataList, nextDate, true);
        }
    }

    public void setData(ArrayList<Object> dataList) {
        this.dataList = dataList;
    }

    /**
     * Passes "1" while sliding and "0" otherwise to each active item's setHideText; the day view
     * scrolls to its card only when sliding stops.
     */
    public void updateItemsFlag(boolean isSlide) {
        Iterator<hl_day_item> iterator = activeItems.iterator();
        while (iterator.hasNext()) {
            hl_day_item item = iterator.next();
            item.setHideText(isSlide ? "1" : "0");
        }
        if (!isSlide) {
            dayView.scrollToCard(true);
        }
    }
}
