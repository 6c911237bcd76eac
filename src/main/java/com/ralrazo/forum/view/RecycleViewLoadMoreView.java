/*
 * Supplies the adapter library's load-more footer: a layout passed to the constructor or, by
 * default, adapter_load_more_view, plus the ids of its loading, failed and finished child views.
 */
package com.ralrazo.forum.view;

import com.ralrazo.UI.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class RecycleViewLoadMoreView extends LoadMoreView {
    public final int layoutId;
    public RecycleViewLoadMoreView(int loadMoreLayoutId) {
        this.layoutId = loadMoreLayoutId;
    }

    public RecycleViewLoadMoreView() {
        this.layoutId = R.layout.adapter_load_more_view;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getLoadingViewId() {
        // These ids come from cn.jzvd.R, so any layout used here needs views with these ids.
        return cn.jzvd.R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return cn.jzvd.R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return cn.jzvd.R.id.load_more_load_end_view;
    }
}
