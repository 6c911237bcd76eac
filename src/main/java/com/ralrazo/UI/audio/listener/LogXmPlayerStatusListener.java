/*
 * Logs every player status callback at info level under the "openTingSDK" tag and does nothing
 * else. Buffer and progress values, errors with their stack trace, and the previous and current
 * models on a sound switch are all written out.
 */
package com.ralrazo.UI.audio.listener;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

/**
 * 日志状态输出监听器
 */
public class LogXmPlayerStatusListener implements IXmPlayerStatusListener {
    @Override
    public void onBufferProgress(int progress) {
        Log.i("openTingSDK", "onBufferProgress:" + progress);
    }

    @Override
    public void onBufferingStart() {
        Log.i("openTingSDK", "onBufferingStart");

    }

    @Override
    public void onBufferingStop() {
        Log.i("openTingSDK", "onBufferingStop");
    }

    @Override
    public boolean onError(XmPlayerException e) {
        Log.i("openTingSDK", "onError", e);
        // The exception goes to Log.i so its stack trace is printed, and the return value is
        // always false.
        return false;
    }

    @Override
    public void onPlayPause() {
        Log.i("openTingSDK", "onPlayPause");
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // Prints the position and duration as given, for example "onPlayProgress(1500/60000)".
        Log.i("openTingSDK", "onPlayProgress(" + currPos + "/" + duration + ")");
    }

    @Override
    public void onPlayStart() {
        Log.i("openTingSDK", "onPlayStart");

    }

    @Override
    public void onPlayStop() {
        Log.i("openTingSDK", "onPlayStop");
    }

    @Override
    public void onSoundPlayComplete() {
        Log.i("openTingSDK", "onSoundPlayComplete");
    }

    @Override
    public void onSoundPrepared() {
        Log.i("openTingSDK", "onSoundPrepared");
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        Log.i("openTingSDK", "onSoundSwitch");
        // Models are printed through string concatenation, so each one appears as its toString
        // text or as "null".
        Log.i("openTingSDK", "lastModel==" + lastModel);
        Log.i("openTingSDK", "curModel==" + curModel);
    }
}
