// Stand-in for the Ximalaya open SDK: the page of an album that holds a given track.
package com.ximalaya.ting.android.opensdk.model.track;

public class LastPlayTrackList extends CommonTrackList<Track> {
    private int pageid;

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }
}
