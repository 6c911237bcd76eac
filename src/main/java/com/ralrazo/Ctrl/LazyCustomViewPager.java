/*
 * ViewPager subclass declaring a narrower listener with scroll-start and page-selected callbacks;
 * the class adds no behaviour and never calls that listener.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面切换只通知开始滚动和选中页的 ViewPager
 */
public class LazyCustomViewPager extends ViewPager {
    public interface IOnPageChangeListener {
        void onPageScrollStarted();

        void onPageSelected(int position);
    }

    public LazyCustomViewPager(Context context) {
        super(context);
    }

    public LazyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
