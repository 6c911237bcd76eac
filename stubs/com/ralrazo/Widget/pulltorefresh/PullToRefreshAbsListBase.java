// Stand-in for the vendored pull-to-refresh widgets (com.ralrazo.Widget.pulltorefresh): pull-to-refresh list that also loads more on reaching its end.
package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public abstract class PullToRefreshAbsListBase<L extends ListView> extends PullToRefreshBase<L> implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;
    private LoadingLayout loadMoreFooter;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private int readyPullUpCount;

    public PullToRefreshAbsListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Loads more by itself when the list is scrolled to its end. */
    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
        if (enabled && loadMoreFooter == null) {
            loadMoreFooter = new LoadingLayout(getContext(), false);
            refreshableView.addFooterView(loadMoreFooter, null, false);
            loadMoreFooter.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
        if (loadMoreFooter != null) {
            loadMoreFooter.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setScrollLoadEnabled(enabled);
    }

    /** Starts loading when this many items or fewer are left below the last visible one. */
    public void setReadyPullUpCount(int count) {
        readyPullUpCount = count;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (loadMoreFooter != null && loadMoreFooter.getState() != LoadingLayout.State.REFRESHING) {
            loadMoreFooter.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
    }

    /** Shows the load-more footer only while more can be loaded. */
    public void updateLoadMoreState(boolean hasMore) {
        if (loadMoreFooter != null) {
            loadMoreFooter.setVisibility(scrollLoadEnabled && hasMore ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (loadMoreFooter != null && loadMoreFooter.getState() == LoadingLayout.State.REFRESHING) {
            loadMoreFooter.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
    }

    public void onPullUpRefreshComplete(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        onPullUpRefreshComplete();
    }

    public void onLoadMoreComplete(boolean hasMoreData) {
        onPullUpRefreshComplete(hasMoreData);
    }

    @Override
    protected boolean isLoading() {
        return super.isLoading() || (loadMoreFooter != null && loadMoreFooter.getState() == LoadingLayout.State.REFRESHING);
    }

    @Override
    protected boolean isReadyForPullDown() {
        if (refreshableView.getCount() == 0 || refreshableView.getChildCount() == 0) {
            return true;
        }
        return refreshableView.getFirstVisiblePosition() == 0 && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        int count = refreshableView.getCount();
        if (count == 0 || refreshableView.getChildCount() == 0) {
            return true;
        }
        View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        return refreshableView.getLastVisiblePosition() >= count - 1 && last.getBottom() <= refreshableView.getHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            maybeLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (readyPullUpCount > 0 && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - readyPullUpCount) {
            maybeLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void maybeLoadMore() {
        if (!scrollLoadEnabled || !hasMoreData || isLoading() || loadMoreFooter == null) {
            return;
        }
        int remaining = refreshableView.getCount() - 1 - refreshableView.getLastVisiblePosition();
        if (remaining <= readyPullUpCount && refreshableView.getCount() > refreshableView.getHeaderViewsCount() + refreshableView.getFooterViewsCount()) {
            loadMoreFooter.setState(LoadingLayout.State.REFRESHING);
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
