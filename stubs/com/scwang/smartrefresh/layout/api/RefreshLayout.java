// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): the refresh layout as listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Finishes the refresh successfully. */
    RefreshLayout finishRefresh();

    /** Finishes the refresh, successfully or not. */
    RefreshLayout finishRefresh(boolean success);
}
