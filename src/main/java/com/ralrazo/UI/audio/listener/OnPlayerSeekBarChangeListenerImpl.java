/*
 * Turns a finished drag on the player seek bar into a seek by percentage, and submits an analytics
 * event when a drag starts.
 */
package com.ralrazo.UI.audio.listener;

import android.widget.SeekBar;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.analytics.Analytics;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

/**
 * 拖动进度监听
 */
public class OnPlayerSeekBarChangeListenerImpl implements SeekBar.OnSeekBarChangeListener {

    public XmPlayerManager playerManager;
    /**
     * Is false only while a drag is in progress. ViewPlayerStatusListener reads it through
     * isTracking and does not move the bar during a drag.
     */
    public boolean tracking = true;

    public OnPlayerSeekBarChangeListenerImpl(XmPlayerManager player) {
        this.playerManager = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public boolean isTracking() {
        return tracking;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = false;
        Analytics.submitEvent(ActivityUtils.getTopActivity(), 163167);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The float cast keeps the fraction: 30000 of 120000 seeks to 0.25 instead of the 0 that
        // integer division would give.
        playerManager.seekToByPercent((float) seekBar.getProgress() / seekBar.getMax());
        tracking = true;
    }
}
