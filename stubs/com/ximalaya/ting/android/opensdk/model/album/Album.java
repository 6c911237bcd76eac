// Stand-in for the Ximalaya open SDK: an album.
package com.ximalaya.ting.android.opensdk.model.album;

public class Album {
    private long id;
    private String albumTitle;
    private int categoryId;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private long playCount;
    private long includeTrackCount;
    private boolean isPaid;
    private long updatedAt;
    private LastUpTrack lastUptrack;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public LastUpTrack getLastUptrack() {
        return lastUptrack;
    }

    public void setLastUptrack(LastUpTrack lastUptrack) {
        this.lastUptrack = lastUptrack;
    }
}
