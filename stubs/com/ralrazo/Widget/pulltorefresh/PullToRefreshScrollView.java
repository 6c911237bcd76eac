// Stand-in for the vendored pull-to-refresh widgets (com.ralrazo.Widget.pulltorefresh): pull-to-refresh around a ScrollListenerView.
package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollListenerView> {
    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollListenerView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollListenerView(context, null);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        if (refreshableView.getChildCount() == 0) {
            return true;
        }
        return refreshableView.getScrollY() >= refreshableView.getChildAt(0).getHeight() - refreshableView.getHeight();
    }
}
