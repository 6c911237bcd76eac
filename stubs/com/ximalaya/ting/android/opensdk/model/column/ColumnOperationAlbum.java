// Stand-in for the Ximalaya open SDK: a column of albums.
package com.ximalaya.ting.android.opensdk.model.column;

import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class ColumnOperationAlbum extends ColumnOperation {
    private List<Album> albunList;

    public ColumnOperationAlbum(List<Album> albums, int totalCount) {
        this.contentType = 1;
        this.albunList = albums;
        this.totalCount = totalCount;
    }

    public List<Album> getAlbunList() {
        return albunList;
    }
}
