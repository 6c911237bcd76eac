/*
 * Loads one page of albums from the operation column given by xmColumnId. It converts the SDK
 * result into list items and reports whether more pages remain, and it passes SDK errors straight
 * through to the caller.
 */
package com.ralrazo.UI.audio.data.loader;

import android.support.annotation.Nullable;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.ralrazo.UI.audio.data.util.DataUtil;
import com.dalneno.audioxm.XmlySdk;
import com.dalneno.audioxm.param.ColumnOperationParam;
import com.ximalaya.ting.android.opensdk.model.column.ColumnOperationAlbum;

import java.util.ArrayList;
import java.util.List;

public class OperationColumnDataLoader extends BaseXmlyDataLoader {
    public OperationColumnDataLoader(XmlyParam param) {
        super(param);
    }

    @Override
    public void loadPage(final int pageIndex, final int pageSize, final DataLoadCallBack callBack) {
        ColumnOperationParam p = new ColumnOperationParam();
        p.columnId = param.xmColumnId;
        p.pageIndex = pageIndex;
        p.pageSize = pageSize;
        XmlySdk.getColumnOperationAlbums(p, new XmlySdk.DataCallBack<ColumnOperationAlbum>() {
            @Override
            public void onSuccess(@Nullable ColumnOperationAlbum object) {
                // When the result is null, this reports an empty page with hasMore false rather
                // than an error.
                boolean hasMore = false;
                List<AudioItem> data = new ArrayList<>();
                if (object != null) {
                    // Here param needs no qualifier and means the loader's XmlyParam, since the
                    // request object is named p.
                    DataUtil.appendAlbumItems(data, object.getAlbunList(), param, "XmlySdk.getColumnAlbums");
                    // hasMore comes from comparing the reported total count with the requested
                    // page index and page size.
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
