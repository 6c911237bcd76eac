/*
 * HorizontalScrollView that passes every change of scroll offset, with old and new positions, to
 * one optional listener after its normal scroll handling.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.ralrazo.Widget.pulltorefresh.ScrollChangeListener;

/**
 * 横向滚动时通知监听者的 HorizontalScrollView
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    /**
     * Null means no notification is sent. Setting a listener replaces any earlier one.
     */
    public ScrollChangeListener scrollChangeListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            // Passes this view as the source, so one listener can serve several scroll views.
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
