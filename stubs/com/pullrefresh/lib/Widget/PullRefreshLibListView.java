// Stand-in for the pull-to-refresh library (com.pullrefresh.lib): pull-to-refresh ListView that loads more near its end.
package com.pullrefresh.lib.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pullrefresh.lib.PullRefreshBase.ILoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.PullRefreshBase;
import com.ralrazo.UI.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PullRefreshLibListView extends PullRefreshBase<ListView> implements AbsListView.OnScrollListener {
    /** Decides whether the list should load more now. */
    public interface LoadControlInterface {
        boolean shouldLoadMore();
    }

    public interface OnScrollChangeListener {
        /** diff: pixels scrolled since the last call (positive when the content moves up). */
        void onScrollChanged(int diff, int visibleCnt);
    }

    private AbsListView.OnScrollListener onScrollListener;
    private OnScrollChangeListener onScrollChangeListener;
    private LoadControlInterface loadControl;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean friendlyTime;
    private int lastFirstPosition = -1;
    private int lastFirstTop;

    public PullRefreshLibListView(Context context) {
        this(context, null);
    }

    public PullRefreshLibListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
        setHeaderLayout(new RotateHeaderLoadingLayout(context));
        setFooterLayout(new DefaultFooterLoadingLayout(context));
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    /** The footer sits below the list rows and shows the load-more state. */
    @Override
    public void setFooterLayout(LoadingLayout layout) {
        if (footerLayout != null) {
            refreshableView.removeFooterView(footerLayout);
        }
        footerLayout = layout;
        refreshableView.addFooterView(layout, null, false);
        layout.setVisibility(scrollLoadEnabled ? VISIBLE : GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    /** Adds a row above the list items. */
    public void addHeaderView(View view) {
        refreshableView.addHeaderView(view);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    public void setLoadControlInterface(LoadControlInterface control) {
        loadControl = control;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
        footerLayout.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (!isRefreshing(footerLayout)) {
            footerLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        setHasMoreData(!noMoreData);
    }

    /** Shows the network error in the footer; the next scroll to the end tries again. */
    public void setNetError(boolean netError) {
        if (netError) {
            footerLayout.setState(ILoadingLayout.State.NET_ERROR);
        } else if (footerLayout.getState() == ILoadingLayout.State.NET_ERROR) {
            footerLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    /** Marks the data as loaded: clears a network error and stamps the header's last refresh time. */
    public void setLoaded(boolean loaded) {
        if (loaded) {
            setNetError(false);
            String pattern = friendlyTime ? "今天 HH:mm" : "yyyy-MM-dd HH:mm";
            headerLayout.setLastUpdatedLabel("更新于 " + new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date()));
        }
    }

    public void setFriendlyTime(boolean friendlyTime) {
        this.friendlyTime = friendlyTime;
    }

    public void setIconVisibility(boolean visible) {
        View icon = headerLayout.findViewById(R.id.pull_refresh_header_arrow);
        if (icon != null) {
            icon.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (!hasMoreData) {
            footerLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    public void onLoadMoreComplete() {
        onPullUpRefreshComplete();
    }

    public void onRefreshComplete() {
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    /** Starts a pull-down refresh after the delay; the scroll is always animated. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        startPullRefresh(delayMillis);
    }

    @Override
    protected boolean isReadyForPullDown() {
        if (refreshableView.getChildCount() == 0) {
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
        maybeLoadMore();
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollChangeListener != null && view.getChildCount() > 0) {
            int top = view.getChildAt(0).getTop();
            if (lastFirstPosition == firstVisibleItem) {
                int diff = lastFirstTop - top;
                if (diff != 0) {
                    onScrollChangeListener.onScrollChanged(diff, visibleItemCount);
                }
            } else if (lastFirstPosition >= 0) {
                int rows = (firstVisibleItem - lastFirstPosition) * view.getChildAt(0).getHeight();
                onScrollChangeListener.onScrollChanged(rows + lastFirstTop - top, visibleItemCount);
            }
            lastFirstPosition = firstVisibleItem;
            lastFirstTop = top;
        }
        maybeLoadMore();
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void maybeLoadMore() {
        if (!scrollLoadEnabled || !hasMoreData || isRefreshing(footerLayout) || isRefreshing(headerLayout)) {
            return;
        }
        boolean ready = loadControl != null ? loadControl.shouldLoadMore() : refreshableView.getLastVisiblePosition() >= refreshableView.getCount() - 1;
        if (ready) {
            footerLayout.setState(ILoadingLayout.State.REFRESHING);
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
