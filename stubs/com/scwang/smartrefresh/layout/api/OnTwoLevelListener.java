// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): told when the second floor is opened.
package com.scwang.smartrefresh.layout.api;

public interface OnTwoLevelListener {
    /** The second floor was released open; false closes it again. */
    boolean onTwoLevel(RefreshLayout refreshLayout);
}
