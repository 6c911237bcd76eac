// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): listener for header moves and state changes; override what is needed.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Unlike SmartRefreshLayout's, implements no refresh or load-more listener.
 */
public class SimpleMultiPurposeListener implements OnStateChangedListener {
    /** The header moved; offset in pixels. */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }
}
