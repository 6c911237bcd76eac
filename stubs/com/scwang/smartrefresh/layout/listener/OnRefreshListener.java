// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): told when a pull-down refresh starts.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Callers implement onRefresh or q; the layout calls onRefresh, which hands on to q unless overridden. */
public interface OnRefreshListener {
    default void onRefresh(RefreshLayout refreshLayout) {
        q(refreshLayout);
    }

    default void q(RefreshLayout refreshLayout) {
    }
}
