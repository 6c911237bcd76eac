// Stand-in for the vendored pull-to-refresh widgets (com.ralrazo.Widget.pulltorefresh): wraps a view with a pull-down header and pull-up footer.
package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Callers implement onPullDownToRefresh/onPullUpToRefresh or onRefresh/onLoadMore; the
     * first pair hands on to the second unless overridden.
     */
    public interface OnRefreshListener<V extends View> {
        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            onLoadMore(refreshView);
        }

        default void onRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onLoadMore(PullToRefreshBase<V> refreshView) {
        }
    }

    private static final float FRICTION = 2.5f;
    protected final T refreshableView;
    protected final LoadingLayout headerLayout;
    protected final LoadingLayout footerLayout;
    protected OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private final int touchSlop;
    private final Scroller scroller;
    private float lastY = -1;
    private boolean pulling;
    private int headerHeight;
    private int footerHeight;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void onPullDownRefreshComplete() {
        if (headerLayout.getState() == LoadingLayout.State.REFRESHING) {
            headerLayout.setState(LoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    public void onPullUpRefreshComplete() {
        if (footerLayout.getState() == LoadingLayout.State.REFRESHING) {
            footerLayout.setState(LoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    /** Ends a pull-down refresh and a load, whichever is running. */
    public void onRefreshComplete() {
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    protected boolean isLoading() {
        return headerLayout.getState() == LoadingLayout.State.REFRESHING || footerLayout.getState() == LoadingLayout.State.REFRESHING;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        headerHeight = headerLayout.getMeasuredHeight();
        footerHeight = footerLayout.getMeasuredHeight();
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
        LayoutParams lp = (LayoutParams) refreshableView.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            post(this::requestLayout);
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
                if (!isLoading() && Math.abs(dy) > touchSlop) {
                    pulling = (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) || (dy < 0 && pullLoadEnabled && isReadyForPullUp())
                            || getScrollY() != 0;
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
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                int y = (int) (getScrollY() - dy / FRICTION);
                if (y <= 0 && pullRefreshEnabled) {
                    scrollTo(0, y);
                    headerLayout.setState(-y >= headerHeight ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
                } else if (y > 0 && pullLoadEnabled) {
                    scrollTo(0, y);
                    footerLayout.setState(y >= footerHeight ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
                } else {
                    scrollTo(0, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (headerLayout.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
                    headerLayout.setState(LoadingLayout.State.REFRESHING);
                    smoothScrollTo(-headerHeight);
                    if (refreshListener != null) {
                        refreshListener.onPullDownToRefresh(this);
                    }
                } else if (footerLayout.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
                    footerLayout.setState(LoadingLayout.State.REFRESHING);
                    smoothScrollTo(footerHeight);
                    if (refreshListener != null) {
                        refreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    if (headerLayout.getState() != LoadingLayout.State.REFRESHING) {
                        headerLayout.setState(LoadingLayout.State.RESET);
                    }
                    if (footerLayout.getState() == LoadingLayout.State.PULL_TO_REFRESH) {
                        footerLayout.setState(LoadingLayout.State.RESET);
                    }
                    smoothScrollTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothScrollTo(int y) {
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
