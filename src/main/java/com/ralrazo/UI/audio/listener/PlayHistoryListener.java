/*
 * Feeds player events into XmlyPlayHistoryHelper. A switch to a new Track records its album entry,
 * and each progress tick updates the stored position; all other callbacks are empty.
 */
package com.ralrazo.UI.audio.listener;

import com.ralrazo.UI.audio.helper.XmlyPlayHistoryHelper;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class PlayHistoryListener implements IXmPlayerStatusListener {
    @Override
    public void onBufferProgress(int progress) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // The helper saves only when the whole percentage changes, so most ticks cause no write.
        XmlyPlayHistoryHelper.updateProgress(currPos, duration);
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        // Radio and schedule models are not Tracks, so they leave no history.
        if (curModel != null && curModel instanceof Track) {
            XmlyPlayHistoryHelper.onTrackPlayed((Track) curModel);
        }
    }
}
