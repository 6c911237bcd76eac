// Stand-in for the pull-to-refresh library (com.pullrefresh.lib): wraps a view with a pull-down header and a pull-up footer.
package com.pullrefresh.lib.PullRefreshBase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public abstract class PullRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        /** Pulled down: refresh. */
        void onPullDownToRefresh(PullRefreshBase<V> refreshView);

        /** Pulled up: load more. */
        void onPullUpToRefresh(PullRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.5f;
    protected final T refreshableView;
    protected LoadingLayout headerLayout;
    protected LoadingLayout footerLayout;
    protected OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private final int touchSlop;
    private final Scroller scroller;
    private float lastY;
    private boolean pulling;

    public PullRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    public void setHeaderLayout(LoadingLayout layout) {
        if (headerLayout != null) {
            removeView(headerLayout);
        }
        headerLayout = layout;
        addView(layout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    /** The footer used for pulling up; lists show it below their rows instead. */
    public void setFooterLayout(LoadingLayout layout) {
        if (footerLayout != null && footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        footerLayout = layout;
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    protected boolean isRefreshing(LoadingLayout layout) {
        return layout != null && layout.getState() == ILoadingLayout.State.REFRESHING;
    }

    public void onPullDownRefreshComplete() {
        if (isRefreshing(headerLayout)) {
            headerLayout.setState(ILoadingLayout.State.RESET);
        }
        smoothScrollTo(0);
    }

    public void onPullUpRefreshComplete() {
        if (isRefreshing(footerLayout)) {
            footerLayout.setState(ILoadingLayout.State.RESET);
        }
        if (getScrollY() > 0) {
            smoothScrollTo(0);
        }
    }

    /** Starts a pull-down refresh as if the user had pulled, after the delay. */
    public void startPullRefresh(long delayMillis) {
        postDelayed(() -> {
            if (headerLayout == null || isRefreshing(headerLayout)) {
                return;
            }
            headerLayout.setState(ILoadingLayout.State.REFRESHING);
            smoothScrollTo(-headerLayout.getHeight());
            if (refreshListener != null) {
                refreshListener.onPullDownToRefresh(this);
            }
        }, delayMillis);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams lp = (LayoutParams) refreshableView.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            post(this::requestLayout);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int top = headerLayout == null ? 0 : headerLayout.getHeight();
        int bottom = footerLayout == null || footerLayout.getParent() != this ? 0 : footerLayout.getHeight();
        if (getPaddingTop() != -top || getPaddingBottom() != -bottom) {
            setPadding(getPaddingLeft(), -top, getPaddingRight(), -bottom);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop && !isRefreshing(headerLayout) && !isRefreshing(footerLayout)) {
                    pulling = (dy > 0 && pullRefreshEnabled && headerLayout != null && isReadyForPullDown())
                            || (dy < 0 && pullLoadEnabled && footerLayout != null && footerLayout.getParent() == this && isReadyForPullUp());
                    if (pulling) {
                        lastY = ev.getY();
                    }
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    return false;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                int y = (int) (getScrollY() - dy / FRICTION);
                if (y <= 0 && headerLayout != null && pullRefreshEnabled) {
                    scrollTo(0, y);
                    headerLayout.setState(-y >= headerLayout.getHeight() ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                } else if (y > 0 && pullLoadEnabled && footerLayout != null) {
                    scrollTo(0, y);
                    footerLayout.setState(y >= footerLayout.getHeight() ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                } else {
                    scrollTo(0, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                if (headerLayout != null && headerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    headerLayout.setState(ILoadingLayout.State.REFRESHING);
                    smoothScrollTo(-headerLayout.getHeight());
                    if (refreshListener != null) {
                        refreshListener.onPullDownToRefresh(this);
                    }
                } else if (footerLayout != null && footerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    footerLayout.setState(ILoadingLayout.State.REFRESHING);
                    smoothScrollTo(footerLayout.getHeight());
                    if (refreshListener != null) {
                        refreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    if (headerLayout != null && !isRefreshing(headerLayout)) {
                        headerLayout.setState(ILoadingLayout.State.RESET);
                    }
                    smoothScrollTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    protected void smoothScrollTo(int y) {
        scroller.forceFinished(true);
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }
}
