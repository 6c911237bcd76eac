/*
 * Owns the month ViewPager: initPager installs an hl_month_page_adapter, starts at the middle
 * position and reports the settled month back through dataListener. onPageSelected only remembers
 * the selected page. The listener fires when scrolling returns to idle, so a swipe yields one
 * callback carrying that page item's date. setDate and updateSelection delegate to the adapter, so
 * initPager must run first, because pageAdapter is null until then.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.customview.InScrollContainerViewPager;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacViewProcessor;
import com.jalveDex.CUIProxy;

public class hl_month {
    public AlmanacViewProcessor.OnDataChangeListener dataListener;

    public InScrollContainerViewPager viewPager;
    public LayoutInflater inflater;

    public hl_biz biz;

    public hl_month_page_adapter pageAdapter;

    public hl_month(hl_biz biz, InScrollContainerViewPager viewPager, AlmanacViewProcessor.OnDataChangeListener dataListener) {
        this.dataListener = dataListener;
        this.biz = biz;
        this.viewPager = viewPager;
        this.viewPager.setClickable(true);

        this.inflater = (LayoutInflater) viewPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AlmanacViewProcessor.OnDataChangeListener getDataListener() {
        return dataListener;
    }

    public hl_month_item currentItem() {
        // Returns null before initPager; otherwise returns, or creates, the item at the pager's
        // current position.
        return pageAdapter == null ? null : pageAdapter.getOrCreateItem(viewPager.getCurrentItem());
    }


    public void initPager() {

        pageAdapter = new hl_month_page_adapter(biz, this);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public int selectedPosition = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                // The last selected page is reported once the pager settles, and -1 marks that no
                // selection is pending.
                if (state == ViewPager.SCROLL_STATE_IDLE && selectedPosition != -1) {
                    DateInfo sDate = pageAdapter.getOrCreateItem(selectedPosition).getDate();
                    dataListener.onDataChanged(2, sDate);
                    Analytics.submitEvent(CUIProxy.getContext(), 170002);
                    selectedPosition = -1;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
            }

        });

        // This is the middle of the 2000000-page range, which leaves room to page either way.
        viewPager.setCurrentItem(1000000);
    }

    public void setDate(DateInfo date) {
        pageAdapter.selectDate(date);
    }

    public void updateSelection(boolean refreshAll) {
        pageAdapter.updateCurrent(refreshAll);
    }


}
