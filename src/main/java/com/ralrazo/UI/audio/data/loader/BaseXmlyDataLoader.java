/*
 * Forms the base for loaders that fetch one page of albums asynchronously and report through
 * DataLoadCallBack. Subclasses implement loadPage, and loadDefaultPage fills in the shared default
 * page size.
 */
package com.ralrazo.UI.audio.data.loader;

import android.support.annotation.NonNull;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.dalneno.audioxm.param.PageParam;

import java.util.List;

public abstract class BaseXmlyDataLoader {
    public XmlyParam param;

    public BaseXmlyDataLoader(XmlyParam param) {
        this.param = param;
    }

    public void loadDefaultPage(int pageIndex, DataLoadCallBack callBack) {
        loadPage(pageIndex, PageParam.DEFAULT_PAGE_SIZE, callBack);
    }

    public abstract void loadPage(int pageIndex, int pageSize, DataLoadCallBack callBack);

    public interface DataLoadCallBack {
        /**
         * hasMore tells the caller whether it should ask for the next page index.
         */
        void onLoaded(boolean hasMore, @NonNull List<AudioItem> data);
        void onError(int errCode, String msg);
    }
}
