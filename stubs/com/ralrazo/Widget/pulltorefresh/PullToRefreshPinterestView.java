// Stand-in for the vendored pull-to-refresh widgets (com.ralrazo.Widget.pulltorefresh): pull-to-refresh PLA_ListView.
package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.huewu.pla.lib.internal.PLA_ListView;

public class PullToRefreshPinterestView extends PullToRefreshAbsListBase<PLA_ListView> {
    public PullToRefreshPinterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PLA_ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new PLA_ListView(context);
    }
}
