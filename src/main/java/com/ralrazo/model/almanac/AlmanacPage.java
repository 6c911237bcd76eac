/*
 * Holds one tab page: its view processor, its analytics event ids, and its current tab position.
 * It also holds a scroll listener back until the page's list helper exists. When the helper
 * already exists, the callback runs at once. Otherwise a page-show listener runs it on the
 * setVisible call that first shows and inflates the page.
 */
package com.ralrazo.model.almanac;

import android.support.v7.widget.RecyclerView;

public class AlmanacPage {
    public AlmanacBaseViewProcessor viewProcessor;
    public static class PageInfo {
        /**
         * An id of 0 means no event; the page manager submits or sets only ids greater than 0.
         */
        public int showEventId = 0; // 页面切到前景事件
        public int detailEventId = 0; // 查看详细按钮
        public int refreshEventId = 0; // 刷新按钮
        public int tabSwitchEventId = 0; // 数据源tab切换上报
        public int toHeadEventId = 0; // 返回顶部
        public int toNewsEventId = 0; // 回到新闻
        public String title;
    }

    public PageInfo pageInfo;
    /**
     * Set to -1 while the page has no tab; AlmanacPageManager.updateTabs sets the real index.
     */
    public int position = -1; //页面在tab中的位置

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        addScrollListenerWhenReady(new AddRecycleViewOnScrollListenerCallBack() {
            @Override
            public void onAddScrollListener(RecyclerView.OnScrollListener listener) {
                // Binds the listener through the helper's bindListener; other callbacks bind
                // through attachToListView or watchChildAttach.
                viewProcessor.getNewsListHelper().bindListener(listener);
            }
        }, listener);
    }


    public interface AddRecycleViewOnScrollListenerCallBack{
        void onAddScrollListener(RecyclerView.OnScrollListener listener);
    }

    /**
     * 在当前页面可见且已经初始化的情况下 才将scroll listener绑定到RecyclerView上
     * @param callBack  绑定回调
     * @param listener
     *
     */
    public void addScrollListenerWhenReady(final AddRecycleViewOnScrollListenerCallBack callBack, final RecyclerView.OnScrollListener listener){
        if(listener == null || callBack == null){
            return;
        }
        // The helper exists only after the first inflating setVisible(true).
        if (viewProcessor.getNewsListHelper() != null) {
            callBack.onAddScrollListener(listener);
        } else {
            // A new listener object is registered on each call and is never removed, but it acts
            // only once, because inflated is true on a single call.
            viewProcessor.addPageShowStateListener(new AlmanacBaseViewProcessor.OnPageShowStateListener() {
                @Override
                public void onPageShowStateChanged(boolean visible, boolean inflated) {
                    // By the time listeners are notified, setVisible has already created
                    // newsListHelper, so the callback can use it.
                    if(visible && inflated){
                        callBack.onAddScrollListener(listener);
                    }
                }
            });
        }
    }
}
