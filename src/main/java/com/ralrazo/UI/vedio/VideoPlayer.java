/*
 * Holds one list row's playback state for the PlayPresenter. setPlayCompletedListener starts
 * playback: with a play address it sets up and starts the player and registers a user-action
 * listener that marks the row finished; without one it polls for the address with retryHandler and
 * gives up after 8 polls. Example: retryCount 0 posts after 200 ms, polls 1 to 7 each repost after
 * 300 ms, and the 8th poll calls onPlayFinished, about 2300 ms in all. retryCount 100 marks a
 * holder that is stopped or finished; reset clears everything before a row is rebound.
 */
package com.ralrazo.UI.vedio;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.ralrazo.UI.vedio.play_listview.PlayerHolder;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;

/**
 *
 * 视频播放类
 */

public class VideoPlayer extends PlayerHolder {

    public JZVideoPlayerStandard playerView;

    public boolean finished;
    public OnPlayCompletedListener completedListener;
    public int retryCount;
    public GetVideoListRequestResult.Response.Data.List_Style_7 videoInfo;
    public View holderView;

    //重试handler
    public Handler retryHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // When the address has appeared, playback is started again with the stored listener.
            retryCount++;
            if (!TextUtils.isEmpty(videoInfo.playUrl)){
                setPlayCompletedListener(completedListener);
            }else if (retryCount < 8) {
                retryHandler.sendEmptyMessageDelayed(0 , 300);
            }else {
                onPlayFinished();
            }
        }
    };


    @Override
    public boolean isCompleted() {
        return finished;
    }

    @Override
    public View getCoverView() {
        return holderView;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setPlayCompletedListener(final OnPlayCompletedListener completedListener) {
        // A null argument keeps the listener already stored, as the retry handler passes.
        if (completedListener!=null){
            this.completedListener = completedListener;
        }

        if (!hasNoPlayUrl()) {
            playerView.setUp(videoInfo.playUrl, 1, "");
            playerView.startButton.performClick();
            // Registered through a static setter, so it replaces the listener of any previously
            // started row.
            JZVideoPlayer.setJzUserAction(new JZUserAction() {
                @Override
                public void onEvent(int type, Object o, int screen, Object... objects) {
                    // On action type 6 the row is marked finished, and completion is passed on
                    // only when not in Wi-Fi-only mode.
                    if (type == 6) {
                        if (!VideoTool.isAutoPlayOnlyWifi() && VideoPlayer.this.completedListener != null) {
                            VideoPlayer.this.completedListener.onPlayCompleted();
                        }
                        finished = true;
                    }
                }
            });
        } else {
            // Above 8 covers the value 100 from stop or onPlayFinished; between 1 and 8 a poll is
            // already pending, so nothing new is posted.
            if (retryCount>8) {
                onPlayFinished();
            }else if (retryCount == 0){
                retryHandler.sendEmptyMessageDelayed(0 , 200);
            }
        }
    }

    @Override
    public void stop() {
        // Makes any later start without an address finish at once instead of polling.
        retryCount = 100;
        retryHandler.removeMessages(0);
        JZVideoPlayer.releaseAllVideos();
        playerView.onStateNormal();
    }

    public boolean hasNoPlayUrl() {
        return TextUtils.isEmpty(videoInfo.playUrl);
    }

    public void onPlayFinished() {
        retryCount = 100;
        if (!VideoTool.isAutoPlayOnlyWifi()) {
            if (this.completedListener != null) {
                this.completedListener.onPlayCompleted();
                // Cleared so completion is reported once.
                this.completedListener = null;
            }
        }
        finished = true;
    }

    public void reset() {
        retryHandler.removeMessages(0);
        this.completedListener = null;
        // Player and info are null until set again, so setPlayCompletedListener needs
        // setPlayerView and setVideoInfo first.
        this.playerView = null;
        this.finished = false;
        this.videoInfo = null;
        this.retryCount = 0;
    }

    public void setHolderView(View holderView) {
        this.holderView = holderView;
    }

    public void setVideoInfo(GetVideoListRequestResult.Response.Data.List_Style_7 videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setPlayerView(JZVideoPlayerStandard playerView) {
        this.playerView = playerView;
    }
}
