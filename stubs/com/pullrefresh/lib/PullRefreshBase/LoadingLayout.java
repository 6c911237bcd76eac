// Stand-in for the pull-to-refresh library (com.pullrefresh.lib): header or footer that shows the pull state with a hint text.
package com.pullrefresh.lib.PullRefreshBase;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class LoadingLayout extends LinearLayout implements ILoadingLayout {
    protected final TextView hintView;
    private State state = State.RESET;

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        hintView = new TextView(context);
        hintView.setPadding(pad / 2, 0, 0, 0);
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void setState(State state) {
        this.state = state;
        onStateChanged(state);
    }

    /** Shows the state; the hint text follows it. */
    protected void onStateChanged(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                hintView.setText("松开刷新");
                break;
            case REFRESHING:
                hintView.setText("正在加载…");
                break;
            case NO_MORE_DATA:
                hintView.setText("没有更多了");
                break;
            case NET_ERROR:
                hintView.setText("网络异常，请稍后重试");
                break;
            default:
                hintView.setText(isHeader() ? "下拉刷新" : "上拉加载更多");
        }
    }

    protected abstract boolean isHeader();

    /** Second line of the header, e.g. the last refresh time; footers ignore it. */
    public void setLastUpdatedLabel(CharSequence label) {
    }
}
