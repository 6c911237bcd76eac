/*
 * Extends the list video player with a duration label over the cover and a start callback. The
 * label is added in both constructors at the bottom right, hidden once playback starts preparing
 * and shown again when the player returns to its normal state. startVideo reports the player's
 * list position to a weakly held listener.
 */
package com.ralrazo.UI.vedio;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerStandard;

import java.lang.ref.WeakReference;

/**
 * 列表视频播放器：开始播放时通知监听者，封面上显示视频时长
 */
public class VideoPlayerView extends JZVideoPlayerStandard {

    public interface IVideoStartListener {
        void onVideoStart(Context context, int positionInList);
    }

    /**
     * Held weakly, so the player does not keep the listener alive; once it is collected, starts
     * are no longer reported.
     */
    public WeakReference<IVideoStartListener> startListener;
    private TextView durationView;

    public VideoPlayerView(Context context) {
        super(context);
        addDurationView(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDurationView(context);
    }

    private void addDurationView(Context context) {
        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(12);
        int padding = JZUtils.dip2px(context, 6);
        durationView.setPadding(padding, padding, padding, padding);
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void setStartListener(IVideoStartListener listener) {
        startListener = new WeakReference<>(listener);
    }

    /**
     * 封面上的时长文字，开始播放后隐藏
     */
    public void setDuration(String duration) {
        durationView.setText(duration);
    }

    /**
     * 秒数转为 mm:ss，不是数字时原样返回
     */
    public static String formatDuration(String seconds) {
        // Only a non-empty all-digit string is converted, e.g. "125" goes to stringForTime as
        // 125000 ms, while "02:05" or "" is returned unchanged.
        if (TextUtils.isEmpty(seconds) || !TextUtils.isDigitsOnly(seconds)) {
            return seconds;
        }
        return JZUtils.stringForTime(Long.parseLong(seconds) * 1000);
    }

    @Override
    public void startVideo() {
        // The listener is called only after the player's own start logic has run.
        super.startVideo();
        IVideoStartListener listener = startListener == null ? null : startListener.get();
        if (listener != null) {
            listener.onVideoStart(getContext(), positionInList);
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        durationView.setVisibility(VISIBLE);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        durationView.setVisibility(GONE);
    }
}
