// Stand-in for the Ximalaya open SDK: a page of albums.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {
    private List<Album> albums;
    private int totalCount;
    private int totalPage;

    public AlbumList(List<Album> albums, int totalCount, int totalPage) {
        this.albums = albums;
        this.totalCount = totalCount;
        this.totalPage = totalPage;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
