/*
 * Loads one page of a ranking list's albums and hands the converted items plus a more-pages flag
 * to the callback. SDK errors are forwarded unchanged.
 */
package com.ralrazo.UI.audio.data.loader;

import android.support.annotation.Nullable;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.ralrazo.UI.audio.data.util.DataUtil;
import com.dalneno.audioxm.XmlySdk;
import com.dalneno.audioxm.param.BrowseParam;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.List;

public class RankAlbumsDataLoader extends BaseXmlyDataLoader {

    public RankAlbumsDataLoader(XmlyParam param) {
        super(param);
    }

    @Override
    public void loadPage(final int pageIndex, final int pageSize, final DataLoadCallBack callBack) {
        BrowseParam p = new BrowseParam();
        // The same xmColumnId field serves as the rank id here, so its meaning depends on which
        // loader xmApiType selected.
        p.id = this.param.xmColumnId;
        p.pageIndex = pageIndex;
        p.pageSize = pageSize;
        XmlySdk.getRankAlbums(p, new XmlySdk.DataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList object) {
                // These defaults cover a null result, so onLoaded still fires with an empty list
                // and no further pages.
                boolean hasMore = false;
                List<AudioItem> data = new ArrayList<>();
                if (object != null) {
                    List<Album> albumList = object.getAlbums();
                    DataUtil.appendAlbumItems(data, albumList, param, "XmlySdk.getRankAlbums");
                    hasMore = DataUtil.isWithinPageRange(object.getTotalCount(), pageIndex, pageSize);
                }
                // Runs once for each successful response, whether or not any albums were
                // converted.
                callBack.onLoaded(hasMore, data);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }
}
