/*
 * Picks the album loader for a parameter set by matching its xmApiType string. Four names map to
 * their own loaders, and every other non-empty name gets the default recommend loader on a fixed
 * column. A null param or an empty type yields null, so callers must check the result.
 */
package com.ralrazo.UI.audio.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralrazo.UI.audio.data.loader.BaseXmlyDataLoader;
import com.ralrazo.UI.audio.data.loader.CategoryAlbumsDataLoader;
import com.ralrazo.UI.audio.data.loader.OperationColumnDataLoader;
import com.ralrazo.UI.audio.data.loader.RankAlbumsDataLoader;
import com.ralrazo.UI.audio.data.loader.RecommendAlbumsDataLoader;

public class XmlyDataLoaderFactory {
    public static BaseXmlyDataLoader createDefaultLoader() {
        XmlyParam p = new XmlyParam();
        // The default loader builds its own param with this api type and never sees the caller's
        // settings.
        p.xmApiType = "COLUMN_AND_DAILY_RECOMMEND_ALBUMS";
        /* 默认运营栏目id。 */
        p.xmColumnId = 16604L;
        return new RecommendAlbumsDataLoader(p);
    }

    @Nullable
    public static BaseXmlyDataLoader createLoader(XmlyParam param) {
        if (param == null || TextUtils.isEmpty(param.xmApiType)) {
            return null;
        }
        switch (param.xmApiType) {
            case "COLUMN_AND_DAILY_RECOMMEND_ALBUMS":
                return new RecommendAlbumsDataLoader(param);
            case "CATEGORY_ALBUMS":
                return new CategoryAlbumsDataLoader(param);
            case "RANK_ALBUMS":
                return new RankAlbumsDataLoader(param);
            case "COLUMN_CONTENT_ALBUMS":
                return new OperationColumnDataLoader(param);
            default:
                // An unknown type discards the passed param, so its column id, calcDimension and
                // title rule are not used.
                return createDefaultLoader();
        }
    }
}
