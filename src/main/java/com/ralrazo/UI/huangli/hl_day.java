package com.ralrazo.UI.huangli;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.LazyCustomViewPager;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacViewProcessor;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class hl_day implements LazyCustomViewPager.IOnPageChangeListener {
    public UICalendarHuLiInfoAty aty = null;
    public ViewPager viewPager = null;
    public LayoutInflater inflater = null;
    /**
     * Stays -1 until setupPager runs, then tracks the last selected position.
     */
    public int currentPage = -1;
    public hl_day_page_adapter pageAdapter = null;
    public AlmanacViewProcessor.OnDataChangeListener dataListener = null;
    public AlmanacViewProcessor.ScrollToAlmanacCardHead scrollCallback = null;
    /**
     * Data list shared with the adapter; while it is null, setupPager does nothing.
     */
    public ArrayList<Object> items = null;

    public interface OnPageSelectListener {
    }

    /**
     * context must be a UICalendarHuLiInfoAty, because it is cast to that type here.
     */
    public hl_day(Context context, ViewPager viewPager, AlmanacViewProcessor.OnDataChangeListener onDataChangeListener) {
        new DateInfo();
        this.aty = (UICalendarHuLiInfoAty) context;
        this.viewPager = viewPager;
        ConfigHelper.getInstance(this.aty.getApplicationContext());
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.dataListener = onDataChangeListener;
    }

    public AlmanacViewProcessor.OnDataChangeListener getDataListener() {
        return this.dataListener;
    }

    public void setScrollCallback(AlmanacViewProcessor.ScrollToAlmanacCardHead scrollToAlmanacCardHead) {
        this.scrollCallback = scrollToAlmanacCardHead;
    }

    /**
     * Added only after the initial setCurrentItem in setupPager, so that first selection does not
     * reach this listener.
     */
    public final void addPageListener() {
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's date goes to the data listener with code 0, and two
                // analytics events are submitted for each swipe.
                hl_day_item item = hl_day.this.pageAdapter.obtainItem(position);
                hl_day.this.getDataListener().onDataChanged(0, item.getDate());
                item.onRelease();
                Analytics.submitEvent(hl_day.this.aty, 160216);
                Analytics.submitEvent(hl_day.this.aty, 162115);
                hl_day.this.currentPage = position;
            }
        });
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    /**
     * Returns false when items is null or holds no Almanacitems_Type_1900 entry.
     */
    public final boolean containsType1900() {
        if (this.items != null) {
            Iterator<Object> it = this.items.iterator();
            while (it.hasNext()) {
                if (it.next() instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps one page on each side alive. The start page is released by hand here because the page
     * listener is not yet attached.
     */
    public void setupPager() {
        if (items != null) {
            this.viewPager.setOffscreenPageLimit(1);
            this.pageAdapter = new hl_day_page_adapter(this.aty, this);
            this.pageAdapter.setData(items);
            this.viewPager.setAdapter(this.pageAdapter);
            this.viewPager.setCurrentItem(1000000);
            this.currentPage = 1000000;
            this.pageAdapter.obtainItem(1000000).onRelease();
            addPageListener();
        }
    }

    public void scrollToCard(boolean withAnimation) {
        if (this.scrollCallback != null) {
            this.scrollCallback.scrollToHead(withAnimation);
        }
    }

    /**
     * Opens the festival detail for today's date from the page now shown; pageAdapter must already
     * exist.
     */
    public void refreshCurrentItem() {
        this.pageAdapter.obtainItem(this.viewPager.getCurrentItem()).jumpToDetail(CalendarInfo.now());
    }

    /**
     * Cards are rebuilt when a Type_1900 item is present or when the shown date differs from the
     * listener's current date. Otherwise they are rebuilt only when force is true. Items are
     * always passed back to the adapter first.
     */
    public synchronized void refresh(boolean force) {
        // The shown item and its date are read before setData, so the date comparison uses the
        // page as it was displayed.
        hl_day_item item = this.pageAdapter.obtainItem(this.viewPager.getCurrentItem());
        DateInfo date = item.getDate();
        this.pageAdapter.setData(this.items);
        if (containsType1900() || !this.dataListener.getCurrentDate().equalByDay(date)) {
            item.onRelease();
            this.pageAdapter.refresh();
        } else if (force) {
            this.pageAdapter.refresh();
        }
    }

    @Override
    public void onPageScrollStarted() {
    }

    /**
     * Reports the date the same way as the ViewPager listener but submits only event 160216.
     */
    @Override
    public void onPageSelected(int position) {
        this.dataListener.onDataChanged(0, this.pageAdapter.obtainItem(position).getDate());
        this.currentPage = position;
        Analytics.submitEvent(this.aty, 160216);
    }
}
