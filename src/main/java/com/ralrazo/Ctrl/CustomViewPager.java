/*
 * A ViewPager that tracks the selected position itself, derives a cyclic page slot from it, and
 * reports page changes and scroll starts to one custom listener. dispatchTouchEvent adds up
 * horizontal and vertical finger travel for each gesture. onInterceptTouchEvent reads those totals
 * to pass mostly vertical drags to children and to hand mostly horizontal ones to an optional
 * intercept hook. setCurrentItem updates the tracked position before paging. onMeasure recovers
 * from one kind of adapter error by asking the adapter to refresh.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CustomViewPager extends ViewPager {

    /**
     * Running sums of absolute movement since ACTION_DOWN, in pixels, plus the last coordinates
     * each step is measured from; all are reset on each new gesture.
     */
    public float lastX = 0, sumDx = 0, lastY = 0, sumDy = 0;
    /**
     * Paging touch slop in pixels, read in the constructor; vertical travel beyond it locks out
     * interception for the rest of the gesture.
     */
    public int touch = 0;
    public IOnPageChangeListener listener;
    public IOnPageChangeLogic logic;
    /**
     * Once set during a gesture, every later move of that gesture is left to the children; it is
     * cleared on ACTION_DOWN.
     */
    public boolean dragLock = false;
    /**
     * Divisor for the page slot, so it must not be zero; with 3, positions 0 to 5 give slots 0, 1,
     * 2, 0, 1, 2.
     */
    public int cachePageSize = 3;
    public int pageIndex = 0;
    public boolean scroll;
    /**
     * 1 when the last user page change went to a higher position, 0 when it went lower.
     */
    public int ss = 0;
    public int cur = 0;
    public interface IOnPageChangeListener {
        void onScrollStarted();

        void onPageChanged(int newPageIndex, int newPosition);
    }

    public void setOnPageChangeLogic(IOnPageChangeLogic logic) {
        this.logic = logic;
    }

    public interface IOnPageChangeLogic {
        boolean shouldIntercept(MotionEvent ev);
    }
    ;

    public void setOnPageChangeListener(
            IOnPageChangeListener listener) {
        this.listener = listener;
    }

    public CustomViewPager(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.e("SSS","CustomViewPager.onPageSelected_" + String.valueOf(position));
                // Equal positions are skipped, so a programmatic setCurrentItem, which sets cur
                // first, neither notifies the listener nor changes the direction.
                if (cur != position) {
                    if (cur < position) {
                        ss = 1;
                    } else {
                        ss = 0;
                    }
                    cur = position;
                    // For example, position 7 with cachePageSize 3 gives slot 1.
                    pageIndex = position % cachePageSize;
                    if (listener != null) {
                        listener.onPageChanged(pageIndex, position);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Both dragging and settling count as scrolling and fire onScrollStarted, so a
                // swipe that drags and then settles reports it twice.
                scroll = arg0 != ViewPager.SCROLL_STATE_IDLE;
                if (arg0 != ViewPager.SCROLL_STATE_IDLE) {
                    if (listener != null) {
                        listener.onScrollStarted();
                    }
                }
            }
        });
        touch = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    public int getCurrentPageIndex() {
        return pageIndex;
    }

    public int getCurrentPosition() {
        return cur;
    }

    public int get_to_left_or_right() {
        return ss;
    }

    public void offsetPage(int stepsToOffset) {
        // Relative to the tracked position, so offsetPage(-1) from position 4 goes to 3.
        setCurrentItem(getCurrentPosition() + stepsToOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // scroll
                if (dragLock) {
                    return false;
                }

                // Compares totals for the whole gesture, not the latest step, so a drag that
                // started vertically stays vertical until horizontal travel catches up.
                if (sumDy > sumDx) {
                    if (sumDy > touch) {
                        dragLock = true;
                    }
                    return false;
                }

                if (logic != null) {
                    // The hook is asked only when horizontal travel leads vertical travel by more
                    // than 5 pixels; near-diagonal moves use the normal ViewPager rule.
                    if (sumDx - sumDy > 5) {
                        return logic.shouldIntercept(ev);
                    } else {
                        return super.onInterceptTouchEvent(ev);
                    }
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting that no child can scroll keeps ViewPager from yielding horizontal drags to
        // scrollable views inside pages.
        return false;
    }

    public void setCachePageSize(int pageSize) {
        this.cachePageSize = pageSize;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            float curX = ev.getX();
            float curY = ev.getY();
            // Totals are updated before super.dispatchTouchEvent, which is where
            // onInterceptTouchEvent runs, so it sees the current move.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sumDy = sumDx = 0;
                    lastX = curX;
                    lastY = curY;
                    dragLock = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    sumDx += Math.abs(curX - lastX);
                    sumDy += Math.abs(curY - lastY);
                    lastX = curX;
                    lastY = curY;
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void setCurrentItem(int item) {
        // The tracked fields are set before paging so the resulting onPageSelected sees no change;
        // the adapter is then told to refresh.
        pageIndex = item % cachePageSize;
        cur = item;
        super.setCurrentItem(item);
        PagerAdapter pagerAdapter = getAdapter();
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException e) {
            String err = e.getMessage();
            Log.e("xxx", "", e);
            // Only failures whose message mentions notifyDataSetChanged are absorbed; any other
            // IllegalStateException, or one with no message, is rethrown.
            if (TextUtils.isEmpty(err) || !err.contains("notifyDataSetChanged")) {
                throw e;
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
