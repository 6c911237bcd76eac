// Stand-in for the Ximalaya open SDK: a column of tracks.
package com.ximalaya.ting.android.opensdk.model.column;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class ColumnOperationTrack extends ColumnOperation {
    private List<Track> trackList;

    public ColumnOperationTrack(List<Track> tracks, int totalCount) {
        this.contentType = 2;
        this.trackList = tracks;
        this.totalCount = totalCount;
    }
}
