/*
 * Loads one page of free albums in a category. It maps the stored XmlyParam into an AlbumParam
 * with containsPaid false, calls the SDK, converts the returned albums into list items and reports
 * whether more pages remain. SDK errors are forwarded unchanged.
 */
package com.ralrazo.UI.audio.data.loader;

import android.support.annotation.Nullable;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.ralrazo.UI.audio.data.util.DataUtil;
import com.dalneno.audioxm.XmlySdk;
import com.dalneno.audioxm.param.AlbumParam;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.List;

public class CategoryAlbumsDataLoader extends BaseXmlyDataLoader {
    public CategoryAlbumsDataLoader(XmlyParam param) {
        super(param);
    }

    @Override
    public void loadPage(final int pageIndex, final int pageSize, final DataLoadCallBack callBack) {
        final AlbumParam param = new AlbumParam();
        // xmColumnId serves as the category id here, and the int cast keeps only the low 32 bits
        // of the long.
        param.categoryId = (int) this.param.xmColumnId;
        param.calcDimension = this.param.calcDimension;
        param.containsPaid = false;
        param.pageIndex = pageIndex;
        param.pageSize = pageSize;
        XmlySdk.getAlbumList(param, new XmlySdk.DataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList object) {
                // A null result still reaches onLoaded, with an empty list and hasMore false.
                boolean hasMore = false;
                List<AudioItem> data = new ArrayList<>();
                if (object != null) {
                    // The field must be named through CategoryAlbumsDataLoader.this because the
                    // local AlbumParam, also called param, shadows it.
                    DataUtil.appendAlbumItems(data, object.getAlbums(), CategoryAlbumsDataLoader.this.param, "XmlySdk.getAlbumList");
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
