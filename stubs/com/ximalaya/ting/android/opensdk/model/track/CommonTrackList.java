// Stand-in for the Ximalaya open SDK: a page of tracks.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class CommonTrackList<T extends Track> {
    private List<T> tracks;
    private int totalCount;
    private int totalPage;

    public List<T> getTracks() {
        return tracks;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setPage(List<T> tracks, int totalCount, int totalPage) {
        this.tracks = tracks;
        this.totalCount = totalCount;
        this.totalPage = totalPage;
    }
}
