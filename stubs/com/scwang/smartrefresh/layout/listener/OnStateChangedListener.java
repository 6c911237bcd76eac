// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): told of each state change of a refresh layout.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Callers implement onStateChanged or k; the layout calls onStateChanged, which hands on to k unless overridden. */
public interface OnStateChangedListener {
    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        k(refreshLayout, oldState, newState);
    }

    default void k(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
