// Stand-in for the Ximalaya open SDK: an album's latest track.
package com.ximalaya.ting.android.opensdk.model.album;

public class LastUpTrack {
    private long trackId;
    private String trackTitle;

    public LastUpTrack(long trackId, String trackTitle) {
        this.trackId = trackId;
        this.trackTitle = trackTitle;
    }

    public long getTrackId() {
        return trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }
}
