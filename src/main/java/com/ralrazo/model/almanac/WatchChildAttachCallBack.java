/*
 * Callback that passes a scroll listener to the page's news list helper through watchChildAttach;
 * page must be set before it is used.
 */
package com.ralrazo.model.almanac;

import android.support.v7.widget.RecyclerView;

public class WatchChildAttachCallBack implements AlmanacPage.AddRecycleViewOnScrollListenerCallBack {
    public AlmanacPage page;

    @Override
    public void onAddScrollListener(RecyclerView.OnScrollListener listener) {
        // Runs only once the helper exists, because AlmanacPage.addScrollListenerWhenReady calls
        // it only after the page has inflated.
        this.page.viewProcessor.getNewsListHelper().watchChildAttach(listener);
    }
}
