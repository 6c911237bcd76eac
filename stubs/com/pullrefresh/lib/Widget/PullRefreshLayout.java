// Stand-in for the pull-to-refresh library (com.pullrefresh.lib): layout that refreshes its content on a pull down (SmartRefreshLayout-style).
package com.pullrefresh.lib.Widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.pullrefresh.lib.header.DefaultHeader;
import com.pullrefresh.lib.header.TwoLevelBannerHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class PullRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final float TWO_LEVEL_RATE = 1.9f;
    private View headerView;
    private View contentView;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int footerHeight;
    private ValueAnimator animator;
    private int reboundDuration = 300;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollDrag = true;
    private boolean noMoreData;
    private float footerMaxDragRate = 2f;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private SimpleMultiPurposeListener multiPurposeListener;
    private final ViewTreeObserver.OnScrollChangedListener autoLoader = this::autoLoadMore;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerView == null && child instanceof RefreshHeader) {
                headerView = child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        if (headerView == null) {
            headerView = new DefaultHeader(getContext());
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    // ---- settings ----

    /** Sets the refresh listener; one that also loads more gets load-more calls too. */
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        if (listener instanceof OnLoadMoreListener) {
            loadMoreListener = (OnLoadMoreListener) listener;
        }
        return this;
    }

    /** Sets the listener told of header moves and state changes. */
    public RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    /** Turns pull-down refreshing on or off. */
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Turns pull-up loading on or off. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Turns loading more on reaching the content's end on or off. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** Turns dragging the content past its edges (without refreshing) on or off. */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /** How far the footer can be pulled, as a share of its height; 0 stops pulling up. */
    public RefreshLayout setFooterMaxDragRate(float rate) {
        footerMaxDragRate = rate;
        return this;
    }

    /** Whether more data can be loaded. */
    public RefreshLayout setHasMoreData(boolean hasMoreData) {
        noMoreData = !hasMoreData;
        return this;
    }

    public int getReboundDuration() {
        return reboundDuration;
    }

    public ViewGroup getLayout() {
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return (RefreshHeader) headerView;
    }

    // ---- finishing and starting ----

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true, false);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success, false);
    }

    /** Finishes the refresh, or closes the second floor when it is open. */
    public RefreshLayout closeHeaderOrFooter() {
        if (state == RefreshState.TwoLevel || state == RefreshState.TwoLevelReleased) {
            finishTwoLevel();
            return this;
        }
        return finishRefresh();
    }

    /** Finishes the refresh after the delay; the header shows the finish briefly when it succeeded. */
    public RefreshLayout finishRefresh(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            if (state == RefreshState.Refreshing || state == RefreshState.RefreshReleased) {
                setState(RefreshState.RefreshFinish);
                postDelayed(() -> animateSpinner(0, reboundDuration, RefreshState.None), success ? 300 : 0);
            }
            this.noMoreData = noMoreData;
        }, delayed);
        return this;
    }

    /** Finishes loading more. */
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading || state == RefreshState.LoadReleased) {
            setState(RefreshState.LoadFinish);
            animateSpinner(0, reboundDuration, RefreshState.None);
        }
        return this;
    }

    /** Refreshes as if pulled: after the delay the header opens to dragRate of its height over the duration. */
    public boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly) {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        postDelayed(() -> {
            if (state != RefreshState.None) {
                return;
            }
            setState(RefreshState.PullDownToRefresh);
            animateSpinner((int) (refreshHeight() * dragRate), duration, null);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(RefreshState.RefreshReleased);
                    animateSpinner(refreshHeight(), reboundDuration, RefreshState.Refreshing);
                    if (!animationOnly && refreshListener != null) {
                        refreshListener.onRefresh(PullRefreshLayout.this);
                    }
                }
            });
        }, delayed);
        return true;
    }

    public void finishTwoLevel() {
        if (state == RefreshState.TwoLevel || state == RefreshState.TwoLevelReleased || state == RefreshState.ReleaseToTwoLevel) {
            setState(RefreshState.TwoLevelFinish);
            animateSpinner(0, reboundDuration, RefreshState.None);
        }
    }

    // ---- state and movement ----

    private int refreshHeight() {
        if (headerView instanceof TwoLevelBannerHeader) {
            return ((TwoLevelBannerHeader) headerView).getRefreshHeight();
        }
        return headerView.getMeasuredHeight();
    }

    private boolean twoLevelEnabled() {
        return headerView instanceof TwoLevelBannerHeader && ((TwoLevelBannerHeader) headerView).isEnableTwoLevel();
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        ((RefreshHeader) headerView).onStateChanged(this, old, newState);
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, old, newState);
        }
    }

    private void moveSpinner(int value, boolean isDragging) {
        spinner = value;
        if (contentView != null) {
            contentView.setTranslationY(value);
        }
        headerView.setTranslationY(Math.max(value, 0));
        int height = Math.max(refreshHeight(), 1);
        int maxDrag = getHeight();
        float percent = value / (float) height;
        ((RefreshHeader) headerView).onMoving(isDragging, percent, value, height, maxDrag);
        if (multiPurposeListener != null) {
            multiPurposeListener.onHeaderMoving((RefreshHeader) headerView, isDragging, percent, value, height, maxDrag);
        }
    }

    private void animateSpinner(int to, int duration, final RefreshState endState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        if (endState != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(endState);
                }
            });
        }
        animator.start();
    }

    private void autoLoadMore() {
        if (enableAutoLoadMore && canLoadMore() && state == RefreshState.None && contentView != null
                && contentView.canScrollVertically(-1) && !contentView.canScrollVertically(1)) {
            setState(RefreshState.Loading);
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(autoLoader);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(autoLoader);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        if (contentView != null) {
            contentView.measure(innerWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        LayoutParams lp = headerView.getLayoutParams();
        int headerSpec = lp != null && lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
                : lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
        headerView.measure(innerWidth, headerSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != contentView) {
                child.measure(innerWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        if (contentView != null) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
        }
        int hh = headerView.getMeasuredHeight();
        headerView.layout(left, top - hh, left + headerView.getMeasuredWidth(), top);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != contentView) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != RefreshState.None || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !contentView.canScrollVertically(-1) && (enableRefresh || enableOverScrollDrag)) {
                    dragging = true;
                } else if (dy < -touchSlop && !contentView.canScrollVertically(1)
                        && ((canLoadMore() && footerMaxDragRate > 0) || enableOverScrollDrag)) {
                    dragging = true;
                }
                if (dragging) {
                    downY = ev.getY() - (dy > 0 ? touchSlop : -touchSlop);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && state == RefreshState.None;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int value = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (value > 0) {
                    int trigger = refreshHeight();
                    if (!enableRefresh) {
                        setState(RefreshState.None);
                    } else if (twoLevelEnabled() && value >= trigger * TWO_LEVEL_RATE) {
                        setState(RefreshState.ReleaseToTwoLevel);
                    } else {
                        setState(value >= trigger ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    }
                } else if (value < 0) {
                    if (canLoadMore() && footerMaxDragRate > 0) {
                        value = Math.max(value, (int) (-footerHeight * footerMaxDragRate));
                        setState(-value >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    } else {
                        setState(RefreshState.None);
                    }
                }
                moveSpinner(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
        }
        return true;
    }

    private void release() {
        switch (state) {
            case ReleaseToRefresh:
                setState(RefreshState.RefreshReleased);
                animateSpinner(refreshHeight(), reboundDuration, RefreshState.Refreshing);
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
                break;
            case ReleaseToTwoLevel:
                setState(RefreshState.TwoLevelReleased);
                animateSpinner(getHeight(), reboundDuration, null);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setState(RefreshState.TwoLevel);
                        TwoLevelBannerHeader header = (TwoLevelBannerHeader) headerView;
                        if (header.getTwoLevelListener() == null || !header.getTwoLevelListener().onTwoLevel(PullRefreshLayout.this)) {
                            finishTwoLevel();
                        }
                    }
                });
                break;
            case ReleaseToLoad:
                setState(RefreshState.LoadReleased);
                animateSpinner(-footerHeight, reboundDuration, RefreshState.Loading);
                loadMoreListener.onLoadMore(this);
                break;
            case PullDownToRefresh:
                setState(RefreshState.PullDownCanceled);
                animateSpinner(0, reboundDuration, RefreshState.None);
                break;
            case PullUpToLoad:
                setState(RefreshState.PullUpCanceled);
                animateSpinner(0, reboundDuration, RefreshState.None);
                break;
            default:
                animateSpinner(0, reboundDuration, RefreshState.None);
        }
    }
}
