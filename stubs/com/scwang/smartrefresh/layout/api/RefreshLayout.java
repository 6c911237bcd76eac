// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): the refresh layout as listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Finishes the refresh successfully. */
    RefreshLayout a();

    /** Finishes the refresh, successfully or not. */
    RefreshLayout e(boolean success);
}
