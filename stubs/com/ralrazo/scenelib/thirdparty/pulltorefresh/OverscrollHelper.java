// Stand-in for the vendored pull-to-refresh library (com.ralrazo.scenelib.thirdparty.pulltorefresh): turns a list's fling overscroll into a short pull.
package com.ralrazo.scenelib.thirdparty.pulltorefresh;

public final class OverscrollHelper {
    private OverscrollHelper() {
    }

    /** Called from the wrapped view's overScrollBy; a fling past an edge briefly shows the header or footer. */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY, boolean isTouchEvent) {
        if (!isTouchEvent && view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL) {
            view.bounce(deltaY);
        }
    }
}
