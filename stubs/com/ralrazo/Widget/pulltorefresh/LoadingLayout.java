// Stand-in for the vendored pull-to-refresh widgets (com.ralrazo.Widget.pulltorefresh): header or footer that shows the pull state.
package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {
    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA }

    private final boolean header;
    private final ProgressBar progress;
    private final TextView hint;
    private State state = State.RESET;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        this.header = header;
        setGravity(Gravity.CENTER);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        hint = new TextView(context);
        hint.setPadding(pad / 2, 0, 0, 0);
        addView(hint);
        setState(State.RESET);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        progress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                hint.setText(header ? "松开后刷新" : "松开后加载");
                break;
            case REFRESHING:
                hint.setText("正在加载...");
                break;
            case NO_MORE_DATA:
                hint.setText("没有更多数据了");
                break;
            default:
                hint.setText(header ? "下拉可以刷新" : "上拉加载更多");
        }
    }
}
