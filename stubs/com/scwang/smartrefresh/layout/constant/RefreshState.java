// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): states of a refresh layout.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false, false),
    PullDownToRefresh(true, false), PullUpToLoad(false, true),
    PullDownCanceled(true, false), PullUpCanceled(false, true),
    ReleaseToRefresh(true, false), ReleaseToLoad(false, true),
    ReleaseToTwoLevel(true, false), TwoLevelReleased(true, false),
    RefreshReleased(true, false), LoadReleased(false, true),
    Refreshing(true, false), Loading(false, true), TwoLevel(true, false),
    RefreshFinish(true, false), LoadFinish(false, true), TwoLevelFinish(true, false);

    /** Whether this is a header (pull-down) state. */
    public final boolean isHeader;
    /** Whether this is a footer (pull-up) state. */
    public final boolean isFooter;

    RefreshState(boolean isHeader, boolean isFooter) {
        this.isHeader = isHeader;
        this.isFooter = isFooter;
    }

    /** The matching header state of a footer state; other states are returned as they are. */
    public RefreshState toHeader() {
        if (!isFooter) {
            return this;
        }
        switch (this) {
            case PullUpToLoad:
                return PullDownToRefresh;
            case PullUpCanceled:
                return PullDownCanceled;
            case ReleaseToLoad:
                return ReleaseToRefresh;
            case LoadReleased:
                return RefreshReleased;
            case Loading:
                return Refreshing;
            default:
                return RefreshFinish;
        }
    }
}
