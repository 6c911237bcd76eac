/*
 * Serves a feed whose first page comes from an operation column and whose later pages come from
 * the daily recommendation api. The first-page request records in fallbackActive whether the
 * column failed or came back empty; in that case daily recommendations fill that page too. Later
 * page numbers are shifted to match, so no daily page is skipped or repeated. The first page must
 * load before any later one, because fallbackActive starts false.
 */
package com.ralrazo.UI.audio.data.loader;

import android.support.annotation.Nullable;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.ralrazo.UI.audio.data.util.DataUtil;
import com.dalneno.audioxm.XmlySdk;
import com.dalneno.audioxm.param.ColumnOperationParam;
import com.dalneno.audioxm.param.PageParam;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.column.ColumnOperationAlbum;

import java.util.ArrayList;
import java.util.List;

public class RecommendAlbumsDataLoader extends BaseXmlyDataLoader {
    /**
     * 第1页走推荐运营栏目获取专辑列表，获取数据为空后走每日推荐接口
     */
    public boolean fallbackActive;

    public RecommendAlbumsDataLoader(XmlyParam param) {
        super(param);
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, DataLoadCallBack callBack) {
        if (pageIndex == PageParam.FIRST_PAGE_INDEX) {
            loadColumnFirstPage(pageSize, callBack);
        } else {
            // With first index F, caller page F+1 fetches daily page F after a column hit, because
            // the column filled page F. After a fallback it fetches daily page F+1, because daily
            // page F already served as page F.
            int pageIdx = fallbackActive ? pageIndex : pageIndex - 1;
            loadDailyRecommend(pageIdx, pageSize, callBack);
        }
    }

    public final void loadColumnFirstPage(final int pageSize, final DataLoadCallBack callBack) {
        ColumnOperationParam p = new ColumnOperationParam();
        p.columnId = this.param.xmColumnId;
        p.pageIndex = PageParam.FIRST_PAGE_INDEX;
        // The column request always uses the default size, and pageSize is kept only for a
        // fallback daily request.
        p.pageSize = PageParam.DEFAULT_PAGE_SIZE;
        XmlySdk.getColumnOperationAlbums(p, new XmlySdk.DataCallBack<ColumnOperationAlbum>() {
            @Override
            public void onSuccess(@Nullable ColumnOperationAlbum object) {
                List<AudioItem> data = new ArrayList<>();
                if (object != null) {
                    DataUtil.appendAlbumItems(data, object.getAlbunList(), param, "XmlySdk.getColumnAlbums");
                }
                if (!data.isEmpty()) {
                    fallbackActive = false;
                    callBack.onLoaded(false, data);
                } else {
                    fallbackActive = true;
                    loadDailyRecommend(PageParam.FIRST_PAGE_INDEX, pageSize, callBack);
                }

            }

            @Override
            public void onError(int code, String msg) {
                // A column error never reaches the caller; like an empty result, it switches the
                // first page to the daily feed, and only daily errors are reported.
                fallbackActive = true;
                loadDailyRecommend(PageParam.FIRST_PAGE_INDEX, pageSize, callBack);
            }
        });
    }

    public final void loadDailyRecommend(final int pageIndex, final int pageSize, final DataLoadCallBack callBack) {
        PageParam p = new PageParam();
        p.pageIndex = pageIndex;
        p.pageSize = pageSize;
        XmlySdk.getRecommendAlbums(p, new XmlySdk.DataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList object) {
                boolean hasMore = false;
                List<AudioItem> data = new ArrayList<>();
                if (object != null) {
                    List<Album> albumList = object.getAlbums();
                    DataUtil.appendAlbumItems(data, albumList, param, "XmlySdk.getRecommendDailly");
                    hasMore = DataUtil.isWithinPageRange(object.getTotalCount(), pageIndex, pageSize);
                }
                callBack.onLoaded(hasMore, data);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }
}
