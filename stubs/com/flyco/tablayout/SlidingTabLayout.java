// Stand-in for the FlycoTabLayout library (com.flyco.tablayout): scrollable tab row bound to a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final TabStrip strip;
    private ViewPager viewPager;
    private String[] titles;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new TabStrip(context, false);
        strip.callback = position -> {
            strip.click(position);
            if (viewPager != null && viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
        };
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        setViewPager(vp, null);
    }

    /** Titles come from the array, or from the pager adapter's page titles when it is null. */
    public void setViewPager(ViewPager vp, String[] titles) {
        // The library throws IllegalStateException when the pager or its adapter is null. In this
        // two-argument form it also throws when titles is null, empty or not the adapter's page
        // count. Here nothing is checked, and null titles fall back to the adapter's page titles.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = vp;
        this.titles = titles;
        vp.addOnPageChangeListener(this);
        strip.currentTab = vp.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        CharSequence[] tabTitles = titles;
        if (tabTitles == null) {
            PagerAdapter adapter = viewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            tabTitles = new CharSequence[count];
            for (int i = 0; i < count; i++) {
                tabTitles[i] = adapter.getPageTitle(i);
            }
        }
        strip.setTitles(tabTitles);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        setCurrentTab(currentTab, true);
    }

    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        strip.currentTab = currentTab;
        strip.updateTabStyles();
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab, smoothScroll);
        }
        scrollToCurrentTab();
    }

    public int getCurrentTab() {
        return strip.currentTab;
    }

    public void setTextSelectColor(int color) {
        strip.textSelectColor = color;
        strip.updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        strip.textUnselectColor = color;
        strip.updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        strip.paint.setColor(color);
        strip.invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = strip.getChildAt(strip.currentTab);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * The library moves the indicator and scrolls the row with the page offset here. This stub
     * ignores it, so the tabs change only when onPageSelected fires.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        strip.currentTab = position;
        strip.updateTabStyles();
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
