// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): told when a pull-down refresh starts.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** A pull-down refresh started. */
    void onRefresh(RefreshLayout refreshLayout);
}
