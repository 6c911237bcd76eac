// Stand-in for the Ximalaya open SDK: the album a track belongs to.
package com.ximalaya.ting.android.opensdk.model.album;

public class SubordinatedAlbum {
    private long albumId;
    private String albumTitle;
    private String coverUrlLarge;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void fillFrom(Album album) {
        albumId = album.getId();
        albumTitle = album.getAlbumTitle();
        coverUrlLarge = album.getCoverUrlLarge();
    }
}
