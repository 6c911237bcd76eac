// Stand-in for the pull-to-refresh library (com.pullrefresh.lib): footer with a spinning wheel while loading more.
package com.pullrefresh.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;

public class DefaultFooterLoadingLayout extends LoadingLayout {
    private final ProgressWheel progressBar;

    public DefaultFooterLoadingLayout(Context context) {
        super(context);
        progressBar = new ProgressWheel(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        addView(hintView);
        setState(State.RESET);
    }

    public ProgressWheel getProgressBar() {
        return progressBar;
    }

    @Override
    protected boolean isHeader() {
        return false;
    }

    @Override
    protected void onStateChanged(State state) {
        super.onStateChanged(state);
        if (progressBar != null) {
            progressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        }
    }
}
