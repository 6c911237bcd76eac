// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): told when loading more starts.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    /** Loading more started. */
    void onLoadMore(RefreshLayout refreshLayout);
}
