// Stand-in for the vendored pull-to-refresh widgets (com.ralrazo.Widget.pulltorefresh): scroll position changes of a ScrollListenerView.
package com.ralrazo.Widget.pulltorefresh;

import android.view.View;

public interface ScrollChangeListener {
    void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
