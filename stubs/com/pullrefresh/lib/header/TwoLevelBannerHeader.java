// Stand-in for the pull-to-refresh library (com.pullrefresh.lib): header that refreshes on a short pull and opens a second floor on a long one.
package com.pullrefresh.lib.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.pullrefresh.lib.Widget.PullRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class TwoLevelBannerHeader extends FrameLayout implements RefreshHeader {
    private boolean enableTwoLevel = true;
    private OnTwoLevelListener twoLevelListener;
    private int statusBarHeight;

    public TwoLevelBannerHeader(Context context) {
        this(context, null);
    }

    public TwoLevelBannerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the second floor on or off. */
    public void setEnableTwoLevel(boolean enable) {
        enableTwoLevel = enable;
    }

    /** Whether the second floor is on. */
    public boolean isEnableTwoLevel() {
        return enableTwoLevel;
    }

    /** Sets the listener told when the second floor opens. */
    public void setOnTwoLevelListener(OnTwoLevelListener listener) {
        twoLevelListener = listener;
    }

    public OnTwoLevelListener getTwoLevelListener() {
        return twoLevelListener;
    }

    /** Closes the second floor. */
    public void finishTwoLevel() {
        ViewParent parent = getParent();
        if (parent instanceof PullRefreshLayout) {
            ((PullRefreshLayout) parent).finishTwoLevel();
        }
    }

    /** Pull distance of a refresh as a share of the refresh header's height. */
    public float getRefreshRate() {
        return 1f;
    }

    /** Keeps the refresh header below the status bar. */
    public void setStatusBarHeight(int height) {
        statusBarHeight = height;
        requestLayout();
    }

    /** Height of the refresh header inside, which a pull must reach to refresh. */
    public int getRefreshHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                return getChildAt(i).getMeasuredHeight() + statusBarHeight;
            }
        }
        return getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                int h = child.getMeasuredHeight();
                child.layout(child.getLeft(), bottom - top - h, child.getRight(), bottom - top);
            }
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                ((RefreshHeader) getChildAt(i)).onMoving(isDragging, percent, offset, height, maxDragHeight);
            }
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                ((RefreshHeader) getChildAt(i)).onStateChanged(refreshLayout, oldState, newState);
            }
        }
    }
}
