/*
 * Banner pager that sizes itself to its largest child when a dimension is not fixed. While
 * scrollable, it also steers touch interception so that mostly horizontal drags stay with the
 * pager and mostly vertical ones may go to the parent. onMeasure asks measureChildrenMaxSize for
 * the widest and tallest child and turns those into exact specs, and dispatchTouchEvent runs
 * handleTouch before normal dispatch.
 */
package com.peltaren.calendar.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.youth.banner.view.BannerViewPager;

public class WrapContentBannerViewPager extends BannerViewPager {

    public WrapContentBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        boolean measureWidth = widthMode != MeasureSpec.EXACTLY;
        boolean measureHeight = heightMode != MeasureSpec.EXACTLY;


        // For example, a height spec of AT_MOST 500 with children measuring 120 and 200 becomes
        // EXACTLY 200, while an EXACTLY width is passed through unchanged.
        if (measureWidth || measureHeight) {
            int[] result = measureChildrenMaxSize(widthMeasureSpec, heightMeasureSpec);
            if (measureWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(result[0], MeasureSpec.EXACTLY);
            }

            if (measureHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(result[1], MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final int[] measureChildrenMaxSize(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        // Children receive the pager's own specs unchanged, not specs combined with their layout
        // params. With no children the result is {0, 0}, which collapses the unfixed dimension.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // 判断非固定宽高情况
            if (widthMeasureSpec == 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (heightMeasureSpec == 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            // measure 测量childView子布局的宽高
            childView.measure(widthMeasureSpec, heightMeasureSpec);
            // 最终取出最大的宽度，高度
            int thisHeight = childView.getMeasuredHeight();
            int thisWidth = childView.getMeasuredWidth();
            if (thisHeight > maxHeight) {
                maxHeight = thisHeight;
            }
            if (thisWidth > maxWidth) {
                maxWidth = thisWidth;
            }
        }
        return new int[]{maxWidth, maxHeight};
    }

    public int downX;
    public int downY;
    public boolean scrollable;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent = false;
        if (scrollable) {
            handleTouch(ev);
        }
        // handleTouch runs first so the parent's intercept flag is set before the event is
        // dispatched, and the result comes from the normal dispatch either way.
        dispatchTouchEvent = super.dispatchTouchEvent(ev);
        return dispatchTouchEvent;
    }

    public final void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:
            {
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                // For example, moving from down (100, 100) to (130, 110) gives dx 30 against dy
                // 10, so the parent is kept out; on a tie or a larger vertical move, the parent
                // may intercept.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // The start point is saved for the MOVE comparison, and the parent is blocked
                // until the drag direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
        }
    }

    @Override
    public void setScrollable(boolean scrollable) {
        super.setScrollable(scrollable);
        // This keeps a local copy of the flag so that dispatchTouchEvent can check it.
        this.scrollable = scrollable;
    }
}
