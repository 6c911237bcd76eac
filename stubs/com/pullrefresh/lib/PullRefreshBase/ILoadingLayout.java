// Stand-in for the pull-to-refresh library (com.pullrefresh.lib): states of a header or footer loading layout.
package com.pullrefresh.lib.PullRefreshBase;

public interface ILoadingLayout {
    enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA, NET_ERROR }

    State getState();

    void setState(State state);
}
