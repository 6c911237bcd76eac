/*
 * Drives autoplay of video rows in a ListView by tracking one active adapter position,
 * playingIndex, where -1 means none. The scroll listener measures how much of the active row and
 * its nearest playable neighbours is visible and moves the active position, showing the old row's
 * cover and hiding the new one's. When scrolling stops, scheduleAutoPlay posts a delayed handler
 * message that gives the active holder the completion listener. On completion, or on a data change
 * after completion, the next playable row is scrolled to the top and activated. attach needs the
 * adapter already set, and getScrollListener's listener must be registered on the same list.
 */
package com.ralrazo.UI.vedio.play_listview;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

/**
 *
 * 核心类，主要功能如下：
 * 1、控制当前播放状态
 * 2、控制播放条目切换
 * 3、抉择处理下一步逻辑
 *
 */
public class PlayPresenter {
    /**
     * Set only by playManually so that the next scheduleAutoPlay posts with no delay instead of
     * 800 ms; every scheduleAutoPlay call clears it.
     */
    private boolean skipAutoPlayDelay = false;
    /**
     * Adapter position of the active row; only activatePlayer sets it to a row, and attach resets
     * it to -1.
     */
    private int playingIndex = -1;
    /**
     * Set just before a programmatic smooth scroll, so the idle callback can tell that scroll from
     * a user fling; the idle callback resets it to -1.
     */
    private int scrollTargetIndex = -1;
    private ListView listView;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        /**
         * 数据变化后，当前item已播放完成则自动播放下一个
         */
        @Override
        public void onChanged() {
            super.onChanged();
            // The 300 ms delay lets the list lay out the changed data first, because getHolder
            // finds holders only among the visible children.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int playingIndex = getPlayingIndex();
                    if (playingIndex != -1 && getHolder(playingIndex) != null && getHolder(playingIndex).isCompleted()) {
                        int nextIndex = findNextPlayable();
                        Log.e("xxx", "auto next " + nextIndex);
                        scrollToAndPlay(nextIndex);
                    }
                }
            }, 300);

        }
    };

    /**
     * Created with the no-argument constructor, so it uses the creating thread's Looper.
     * Overriding dispatchMessage means any message, whatever its code, attaches the completion
     * listener to the row that is active when it runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int playIndex = getPlayingIndex();
            if (playIndex != -1 && getHolder(playIndex) != null) {
                Log.e("xxx", " execute play set playCompleteListener 11");
                getHolder(playIndex).setPlayCompletedListener(playCompletedListener);
            }
        }
    };

    private PlayerHolder.OnPlayCompletedListener playCompletedListener = new PlayerHolder.OnPlayCompletedListener() {
        @Override
        public void onPlayCompleted() {
            if (getPlayingIndex() != -1) {
                // findNextPlayable returns -1 when no later playable row is on screen, and
                // scrollToAndPlay ignores -1.
                scrollToAndPlay(findNextPlayable());
            }
        }
    };

    /*根据位置信息智能决策*/
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Once set it stays set for the listener's lifetime; attach does not reset it.
        private boolean autoPlayStarted = false;
        private int lastScrollKey = -1;

        /**
         * 滑动期间监听值
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With no children, scrollKey would call getChildAt(0) on an empty list.
            if (listView.getChildCount() == 0) {
                return;
            }
            synchronized (listView) {
                int scrollKey = scrollKey(view, firstVisibleItem);
                // Skips repeated callbacks at an unchanged position, except before the first
                // autoplay has started.
                if (scrollKey != lastScrollKey || !autoPlayStarted) {
                    lastScrollKey = scrollKey;
                    int playIndex = getPlayingIndex();
                    int firstViewIndex = firstVisibleItem;
                    int playViewIndex = playIndex - firstViewIndex;
                    // This also covers playingIndex -1, because -1 minus any first position is
                    // negative. That is how the first visible row becomes active, provided it has
                    // a holder.
                    if (playViewIndex < 0) {//正在播放的item被移出屏幕之上
                        activatePlayer(firstViewIndex);
                    } else {
                        View playingView = listView.getChildAt(playViewIndex);
                        int playingPercent = visiblePercent(playingView);
                        int curPos = playingPercent();
                        // The active row is kept while it is the top child and more than half
                        // visible.
                        if (playViewIndex != 0 || playingPercent <= 50) {
                            PlayerHolder firstHolder = getHolder(firstViewIndex);
                            // curPos is the previous playable row's visibility. Example: active
                            // row 60% visible, previous 40% means look forward; previous 80% means
                            // go back. When the active row is the second child and the first child
                            // is playable, it also goes back once the previous row is more than
                            // 75% visible.
                            if (curPos <= playingPercent && (playViewIndex != 1 || firstHolder == null || !firstHolder.isPlayable() || curPos <= 75)) {
                                //播放item未全部可见且下一个item更可见时切换
                                if (playingPercent != 100 && targetPercent() > playingPercent) {
                                    int index = findNextPlayable();
                                    activatePlayer(index);
                                }
                            } else {
                                int pre = findPreviousPlayable();
                                activatePlayer(pre);//退回到上一个
                            }
                        }
                    }
                }
            }

            // Runs on every scroll callback but acts only once, the first time playingIndex is
            // set, and schedules that first play with no delay.
            maybeStartFirstAutoPlay();
        }

        private void maybeStartFirstAutoPlay() {
            //首次自动播放
            synchronized (listView) {
                if (!autoPlayStarted && playingIndex != -1) {
                    Log.e("xxx", "firstAutoPlay " );
                    autoPlayStarted = true;
                    scheduleAutoPlay(true);
                }
            }
        }

        // Percentage of the row's height inside the list's vertical bounds, clamped to 0..100.
        // Example: list top 200 and height 1000, row top 1100 and height 400 gives
        // (1200-1100)*100/400 = 25. A row top of 100 gives offset 100 and (400-100)*100/400 = 75.
        private int visiblePercent(View itemView) {
            int result;
            if (itemView == null) {
                return 0;
            }
            int[] listLoc = new int[2];
            listView.getLocationOnScreen(listLoc);
            int[] viewLoc = new int[2];
            itemView.getLocationOnScreen(viewLoc);
            int offset = listLoc[1] - viewLoc[1];

            //listView内显示的部分
            if (offset < 0) {
                result = (listLoc[1] + listView.getHeight() - viewLoc[1]) * 100 / itemView.getHeight();
            } else {
                result = (itemView.getHeight() - offset) * 100 / itemView.getHeight();
            }
            return Math.min(Math.max(result, 0), 100);
        }

        private int playingPercent() {
            // Despite its name, this measures the previous playable row. When there is none, the
            // -1 result makes curPos negative, so it returns 0.
            int curPos = findPreviousPlayable() - listView.getFirstVisiblePosition();
            if (curPos >= 0) {
                return visiblePercent(listView.getChildAt(curPos));
            }
            return 0;
        }

        private int targetPercent() {
            // A -1 from findNextPlayable makes the index negative, so it returns 0. An index past
            // the last child gets a null view, which visiblePercent also turns into 0.
            int index = findNextPlayable() - listView.getFirstVisiblePosition();
            if (index >= 0 && index < listView.getAdapter().getCount()) {
                return visiblePercent(listView.getChildAt(index));
            }
            return 0;
        }

        private int scrollKey(AbsListView view, int firstVisibleItem) {
            int[] loc = new int[2];
            view.getChildAt(0).getLocationOnScreen(loc);
            int top = loc[1];
            // Packs position and pixel offset into one int, e.g. position 3 with top 120 gives
            // 3120, so a change in either changes the key.
            return firstVisibleItem * 1000 + top;
        }

        /**
         * 滑动期间状态监听，触发自动播放
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                Log.e("xxx", " onScrollStateChanged scrollState " + scrollState);
            } else {
                // Idle after a programmatic scroll: if the target did not reach the top and is not
                // already active, switchPlayTo is tried. The callback then returns without calling
                // scheduleAutoPlay itself.
                if (scrollTargetIndex != -1) {//程序触发的滚动结束
                    if (listView.getFirstVisiblePosition() != scrollTargetIndex && getPlayingIndex() != scrollTargetIndex) {
                        switchPlayTo(scrollTargetIndex);
                        scrollTargetIndex = -1;
                        return;
                    } else {
                        scrollTargetIndex = -1;
                    }
                }


                Log.e("xxx", "scrollState == SCROLL_STATE_IDLE");
                // A user-ended scroll waits 800 ms before autoplay unless skipAutoPlayDelay was
                // set.
                scheduleAutoPlay(false);
            }
        }
    };

    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Maps an adapter position to a child view via the first visible position. It returns null for
     * off-screen positions and for tags that are not a PlayerHolder, so every search in this class
     * sees only visible rows.
     */
    private PlayerHolder getHolder(int index) {
        if (listView != null) {
            Object holder = null;
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            if (index >= first && index <= last) {
                View view = listView.getChildAt(index - first);
                //holder保存在itemView的tag中
                Object tag = view.getTag();
                if (tag != null && tag instanceof PlayerHolder) {
                    holder = tag;
                }
            } else {
                holder = null;
            }
            if (holder != null && holder instanceof PlayerHolder) {
                return (PlayerHolder) holder;
            }
        }
        return null;
    }

    /**
     * 配置listView，需要先设置adapter
     */
    public void attach(ListView listView) {
        playingIndex = -1;
        this.listView = listView;
        // The adapter must already be set; a null adapter throws here.
        listView.getAdapter().registerDataSetObserver(dataSetObserver);
    }

    /**
     * 判断listView是不是到最下面
     */
    private boolean isLastItemVisible(ListView listView) {
        // Compares against getCount, which may include footer rows, and then checks that the last
        // child's bottom is inside the list.
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {//可能包括footview;
            final int childIndex = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
            final View lastVisibleChild = listView.getChildAt(childIndex);
            return (listView.getHeight() >= lastVisibleChild.getBottom());
        }
        return false;
    }

    /**
     * 界面切换，停止播放
     */
    public void onPause() {
        stopPlayback();
    }

    /**
     * 释放播放界面
     */
    public void releaseIfPlaying() {
        // Releases players only when a current one exists.
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayer.releaseAllVideos();
        }
    }

    /**
     * 用户指定播放
     */
    public void playManually(int index) {
        //平滑滑动、show封面、播放
        PlayerHolder playHolder = getHolder(index);
        // Acts only on a visible row that is not already uncovered and playable. The flag makes
        // the autoplay after the scroll start with no delay.
        if (playHolder != null && !playHolder.isCoverHiddenAndPlayable()) {
            skipAutoPlayDelay = true;
            scrollToAndPlay(index);
        }
    }

    /**
     * 列表滑到最下面时，切换到后面的item播放
     */
    private void switchPlayTo(int index) {
        int playViewIndex = getPlayingIndex();
        Log.e("xxx", "playViewIndex " + playViewIndex + " index " + index);
        // Acts only when moving forward and the list is already at its end. In that case the
        // target cannot scroll to the top, so the scroll-driven switch would never choose it.
        if (playViewIndex != -1 && index > playViewIndex && index < listView.getAdapter().getCount() && isLastItemVisible(listView)) {
            Log.e("xxx", "processor end ");
            activatePlayer(index);

            // 600 ms matches the cover fade duration in PlayerHolder.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleAutoPlay(false);
                }
            }, 600);
        }
    }

    private void scrollToAndPlay(final int index) {
        // The bounds check also rejects the -1 that the searches return when nothing is found.
        if (index >= 0 && index < listView.getAdapter().getCount()) {
            switchPlayTo(index);
            // Posted so the scroll starts after the current callback. scrollTargetIndex is set
            // right before the scroll so that the idle state after it is recognised.
            listView.post(new Runnable() {
                @Override
                public void run() {//后执行
                    //居显示在顶部
                    Log.e("xxx", "smoothScrollToPosition " + index);
                    scrollTargetIndex = index;
                    listView.smoothScrollToPositionFromTop(index, 0);
                }
            });

        }
    }

    /**
     * Stops the current row and fades its cover back in, then uncovers the new row. If the new row
     * has no holder, because it is off screen or -1, playingIndex keeps its old value even though
     * that row was stopped.
     */
    private synchronized void activatePlayer(int index) {
        int curIndex = getPlayingIndex();
        stopPlayback();
        if (curIndex != -1 && getHolder(curIndex) != null) {
            Log.e("xxx", "show cover " + curIndex);
            getHolder(curIndex).showCover();
        }
        //隐藏新item的封面并记为当前播放
        if (getHolder(index) != null) {
            Log.e("xxx", "hide cover " + index);
            getHolder(index).hideCover();
            playingIndex = index;
        }
    }

    private void scheduleAutoPlay(boolean force) {
        int playIndex = getPlayingIndex();
        Log.e("xxx", " autoPlay " + playIndex);
        if (playIndex != -1 && getHolder(playIndex) != null) {
            // Removing first leaves at most one pending message, so repeated calls restart the
            // delay rather than stacking.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, skipAutoPlayDelay || force ? 0 : 800);
        }
        // Cleared even when nothing was scheduled.
        skipAutoPlayDelay = false;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    private int findPreviousPlayable() {
        int index = getPlayingIndex();
        int preIndex = -1;
        if (index != -1) {
            // Because getHolder is null off screen, this finds the nearest visible playable row
            // above the active one; it returns -1 when there is none or nothing is active.
            for (int i = index - 1; i >= 0; i--) {
                if (getHolder(i) != null) {
                    if (getHolder(i).isPlayable()) {
                        preIndex = i;
                        break;
                    }
                }
            }
        }
        return preIndex;
    }

    private int findNextPlayable() {
        int index = getPlayingIndex();
        int nextIndex = -1;
        if (index != -1) {
            // Same as the backward search, looking below the active row and bounded by the adapter
            // count.
            for (int i = index + 1, count = listView.getAdapter().getCount(); i < count; i++) {
                if (getHolder(i) != null) {
                    if (getHolder(i).isPlayable()) {
                        nextIndex = i;
                        break;
                    }
                }
            }
        }
        return nextIndex;
    }

    private void stopPlayback() {
        // Drops any pending message so a stopped row does not get the completion listener
        // afterwards.
        handler.removeMessages(0);
        int playIndex = getPlayingIndex();
        if (playIndex != -1 && getHolder(playIndex) != null) {
            getHolder(playIndex).stop();
        }
        Log.e("xxx", " stop player " + playIndex);
    }

}
