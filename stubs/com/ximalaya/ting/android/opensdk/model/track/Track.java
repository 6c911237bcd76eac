// Stand-in for the Ximalaya open SDK: a track (duration in seconds).
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

public class Track extends PlayableModel {
    private String trackTitle;
    private int duration;
    private String coverUrlLarge;
    private String playUrl;
    private SubordinatedAlbum album;

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    @Override
    public String toString() {
        return "Track{" + dataId + ", " + trackTitle + "}";
    }
}
