/*
 * A ViewPager that sets its own height to that of the page being shown and shares touch input with
 * an enclosing scroll container. Callers register page views by position with addChildView. Page
 * selection and setCurrentItem record the position, and onMeasure measures the view registered
 * there with unbounded height and forces the pager to exactly that height. Touch dispatch keeps
 * the parent out while the finger moves mostly sideways and lets it take vertical drags.
 * IllegalArgumentException from the base pager's intercept is logged and reported through CrabSDK
 * instead of propagating.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.crabsdk.CrabSDK;

public class InScrollContainerViewPager extends ViewPager {
    /**
     * Last height applied to the pager, in pixels; 0 means it is not known yet.
     */
    public int pageHeight = 0;
    public float downX;
    public float downY;
    /**
     * Position whose registered view drives measurement.
     */
    public int currentPosition;

    public InScrollContainerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        PageChangeListener onPageChangeListener = new PageChangeListener();
        this.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Page views keyed by adapter position; only registered positions affect the height.
     */
    public final SparseArray<View> childViews = new SparseArray<>();

    public void addChildView(View view, int position) {
        childViews.put(position, view);
    }

    public void removeChildView(int position) {
        childViews.remove(position);
    }

    /**
     * Only records the position and syncs the layout params to the last known pageHeight; the new
     * page's own height is taken in the next onMeasure.
     */
    public void updatePageHeight(int position) {
        currentPosition = position;
        View currentView = childViews != null ? childViews.get(position) : null;
        if (currentView != null) {
            // Assumes the parent is a LinearLayout; any other kind of layout params throws
            // ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (null == layoutParams) {
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        pageHeight));
            } else {
                if (layoutParams.height != pageHeight) {
                    layoutParams.height = pageHeight;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Swallows the exception and refuses to intercept, so the gesture stays with the
            // children.
            Log.e("xxx", "", e);
            CrabSDK.uploadException(e);
            return false;
        }
    }

    public class PageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updatePageHeight(position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claims the gesture at touch-down so the parent cannot take it before the
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float deltaX = moveX - downX;
                float deltaY = moveY - downY;
                // Compares total travel since touch-down: dx 40 and dy 10 keeps the pager in
                // control, while dx 10 and dy 40 hands the drag to the parent. A tie also goes to
                // the parent.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                // UP leaves the last request in place; only CANCEL releases it explicitly.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        updatePageHeight(item);//直接获取当前position对应的高度
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (childViews.size() == 0) {
            // With no registered pages, a positive layout height is adopted once. A height of 300
            // gives an exact 300 px spec, while MATCH_PARENT or WRAP_CONTENT, which are negative,
            // fall back to normal measuring. Once pageHeight is set, the incoming spec is passed
            // on unchanged.
            if (pageHeight == 0) {
                // Get the params height if exists
                int height = 0;
                ViewGroup.LayoutParams p = getLayoutParams();
                if (p != null) {
                    height = p.height;
                }
                if (height > 0) {
                    pageHeight = height;
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
            }
        } else {
            View currentPage = childViews.get(currentPosition);
            if (currentPage != null) {
                int height = 0;
                // Measures the current page with no height limit so it reports its natural height;
                // a page wanting 540 px makes the pager exactly 540 px tall.
                currentPage.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
                height = currentPage.getMeasuredHeight();
                pageHeight = height;
            }
            // If no view is registered at currentPosition, the previous pageHeight is reused, even
            // if it is still 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Child views never take over horizontal scrolling from the pager
        return false;
    }
}
