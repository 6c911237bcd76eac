/*
 * Drives paged loading for a BaseQuickAdapter list: startLoad fetches the first page through
 * LoadDataInterface, and the adapter's load-more callback fetches each later page from the URL the
 * previous response returned. Every successful response goes through onPageLoaded, which records
 * the next URL and switches load-more on or off. loadVersion is shared state: startLoad bumps it,
 * and every callback checks the value it captured, so replies from a superseded load are dropped.
 * Set the LoadStateController before startLoad, or the first load shows no loading, empty or
 * failure state.
 */
package com.ralrazo.forum.helper;

import android.text.TextUtils;

import com.ralrazo.UI.customview.loadstate.LoadStateController;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 社区列表的分页加载：首页用列表参数请求，之后用服务器返回的下一页地址加载更多
 */
public class DataLoadHelper implements BaseQuickAdapter.RequestLoadMoreListener {

    public BaseQuickAdapter adapter;
    public LoadDataInterface loadDataInterface;
    public LoadStateController loadStateController;
    /** 下一页地址，为空表示没有更多 */
    public String nextPageUrl;
    /** 每次 startLoad 加一，旧请求的回调据此丢弃 */
    public int loadVersion;

    public DataLoadHelper(BaseQuickAdapter adapter, LoadDataInterface loadDataInterface) {
        this.adapter = adapter;
        this.loadDataInterface = loadDataInterface;
    }

    public void setLoadStateController(LoadStateController controller) {
        this.loadStateController = controller;
    }

    /**
     * 清空列表，从第一页重新加载
     */
    public void startLoad(String urlParam) {
        // Incrementing before the request makes any callback still pending from an earlier load or
        // load-more stale; e.g. this request captures 3, a refresh raises loadVersion to 4, and
        // the reply for 3 returns early.
        final int version = ++loadVersion;
        nextPageUrl = null;
        // Load-more stays off until the first page arrives, so the adapter cannot ask for a next
        // page while the list is being replaced; if the first page fails it stays off.
        adapter.setEnableLoadMore(false);
        if (loadStateController != null) {
            loadStateController.showLoading();
        }
        loadDataInterface.requestData(urlParam, new LoadDataComplete() {
            @Override
            public void onSuccess(List list, String nextPage) {
                if (version != loadVersion) {
                    return;
                }
                adapter.setNewData(list);
                if (loadStateController != null) {
                    if (list == null || list.isEmpty()) {
                        loadStateController.showEmpty();
                    } else {
                        loadStateController.hiddenLoading();
                    }
                }
                onPageLoaded(list, nextPage);
            }

            @Override
            public void onFailed() {
                if (version != loadVersion) {
                    return;
                }
                if (loadStateController != null) {
                    loadStateController.showFaild("加载失败");
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        if (TextUtils.isEmpty(nextPageUrl)) {
            adapter.loadMoreEnd(false);
            return;
        }
        // Captured without incrementing, so only a later startLoad, not another load-more,
        // invalidates this request.
        final int version = loadVersion;
        loadDataInterface.requestData(nextPageUrl, new LoadDataComplete() {
            @Override
            public void onSuccess(List list, String nextPage) {
                if (version != loadVersion) {
                    return;
                }
                if (list != null && !list.isEmpty()) {
                    adapter.addData(list);
                }
                onPageLoaded(list, nextPage);
            }

            @Override
            public void onFailed() {
                if (version == loadVersion) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void onPageLoaded(List list, String nextPage) {
        // A null or empty nextPage clears the stored URL and ends paging, so any further
        // onLoadMoreRequested call returns through its empty-URL branch.
        nextPageUrl = nextPage;
        boolean hasMore = !TextUtils.isEmpty(nextPage);
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(false);
        }
        adapter.setEnableLoadMore(hasMore);
    }

    public interface LoadDataInterface {
        /**
         * urlParam 首次为列表参数，加载更多时为下一页地址
         */
        void requestData(String urlParam, LoadDataComplete loadDataComplete);
    }

    public interface LoadDataComplete {
        void onSuccess(List list, String nextPageUrl);

        void onFailed();
    }
}
