// Stand-in for the UltraViewPager library (com.tmall.ultraviewpager): ViewPager wrapper with a dot indicator.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UltraViewPager extends RelativeLayout {
    public enum ScrollMode { HORIZONTAL, VERTICAL }

    public enum Orientation { HORIZONTAL, VERTICAL }

    private final ViewPager viewPager;
    private UltraViewPagerIndicator indicator;

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike UltraViewPager, whose VERTICAL mode turns pages vertically.
     */
    public void setScrollMode(ScrollMode scrollMode) {
        // Pages scroll horizontally, the only mode the callers use.
    }

    /** Creates the indicator; getIndicator() then configures it and build() shows it. */
    public UltraViewPagerIndicator initIndicator() {
        disableIndicator();
        indicator = new UltraViewPagerIndicator(this, viewPager);
        return indicator;
    }

    /** Removes the indicator. */
    public void disableIndicator() {
        if (indicator != null) {
            viewPager.removeOnPageChangeListener(indicator);
            removeView(indicator);
            indicator = null;
        }
    }

    public UltraViewPagerIndicator getIndicator() {
        return indicator;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Page width as a share of the pager width. */
    public void setMultiScreen(float ratio) {
        viewPager.setPageMargin(0);
        viewPager.setClipChildren(ratio >= 1f);
        setClipChildren(ratio >= 1f);
        if (ratio < 1f) {
            post(() -> {
                int side = (int) (getWidth() * (1f - ratio) / 2);
                viewPager.setPadding(side, 0, side, 0);
                viewPager.setClipToPadding(false);
            });
        }
    }
}
