// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): told of each state change of a refresh layout.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Implementers override onStateChanged; by default a state change is ignored. */
public interface OnStateChangedListener {
    /**
     * Default no-op, unlike SmartRefreshLayout, where onStateChanged is abstract.
     */
    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
