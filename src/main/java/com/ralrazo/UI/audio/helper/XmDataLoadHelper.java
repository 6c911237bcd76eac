/*
 * Drives paged loading for a BaseQuickAdapter. startLoading shows the loading state and asks
 * LoadDataInterface for requestingPage. The shared loadDataComplete callback applies each result
 * and advances requestingPage, and the adapter's load-more callback requests the next page the
 * same way. currentPage marks the earliest page in the list; loadPreviousPage moves it back and
 * prepends that page. State controllers hear about loading, empty and failed states only while the
 * adapter holds no data.
 */
package com.ralrazo.UI.audio.helper;

import android.support.annotation.NonNull;

import com.ralrazo.UI.customview.loadstate.LoadStateController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据加载辅助类。
 * <p>
 * 负责管理列表的分页加载逻辑，
 * 处理加载更多、加载上一页、加载失败等状态。
 * </p>
 *
 * @param <T> 列表项类型
 */
public class XmDataLoadHelper<T> implements BaseQuickAdapter.RequestLoadMoreListener {

    /** 适配器，列表数据管理。 */
    public BaseQuickAdapter<T, ? extends BaseViewHolder> adapter;

    /** 当前页码。 */
    public int currentPage = 1;

    /** 正在请求的页码。 */
    public int requestingPage = 1;

    /** 加载状态控制器列表（如正在加载提示、错误提示等）。 */
    public final List<LoadStateController> stateControllers = new ArrayList<>();

    /** 数据加载接口。 */
    public LoadDataInterface<T> loadDataInterface;

    /** 加载完成回调。 */
    public LoadDataComplete<T> loadDataComplete;

    /**
     * 构造数据加载辅助类。
     *
     * @param adapter           适配器
     * @param loadDataInterface 数据加载接口
     */
    public XmDataLoadHelper(BaseQuickAdapter<T, ? extends BaseViewHolder> adapter,
            LoadDataInterface<T> loadDataInterface) {
        this.adapter = adapter;
        this.loadDataInterface = loadDataInterface;
        // Built in the constructor, so loadDataComplete is set before any load can be started
        // through this helper.
        initLoadDataCallBack();
    }

    /**
     * 添加一个加载状态控制器。
     *
     * @param controller 状态控制器
     * @return 当前实例，用于链式调用
     */
    public XmDataLoadHelper<T> addStateController(LoadStateController controller) {
        // Controllers are notified in insertion order; adding one twice notifies it twice.
        stateControllers.add(controller);
        return this;
    }

    /**
     * 是否还有上一页数据。
     *
     * @return 当前页码大于 1 时返回 true
     */
    public boolean hasPreviousPage() {
        // Based only on currentPage; with 1 or lower there is nothing before the list.
        return currentPage > 1;
    }

    /**
     * 当前页码。
     *
     * @return 当前页码
     */
    public int getPageNumber() {
        return currentPage;
    }

    /**
     * 初始化加载数据回调。
     * <p>
     * 数据加载成功后调用 {@link #onDataLoaded(List, boolean)}，
     * 失败后调用 {@link #onLoadFailed()}。
     * </p>
     */
    public final void initLoadDataCallBack() {
        loadDataComplete = new LoadDataComplete<T>() {
            @Override
            public void onSuccess(List<T> list, boolean hasNextPage) {
                // Only a non-empty page advances requestingPage: page 3 with 20 items moves it to
                // 4, while an empty page 3 leaves it at 3 for the next request.
                onDataLoaded(list, hasNextPage);
                if (list != null && !list.isEmpty()) {
                    requestingPage++;
                }
            }

            @Override
            public void onFailure() {
                onLoadFailed();
            }
        };
    }

    /**
     * 检测适配器数据是否为空。
     *
     * @return {@code true} - 适配器数据为空列表
     */
    public boolean isAdapterEmpty() {
        return adapter.getData().size() == 0;
    }

    /**
     * 数据加载失败处理。
     * <p>
     * 列表为空时显示失败状态，并允许重新加载更多。
     * </p>
     */
    public void onLoadFailed() {
        // The failed state is shown only for an empty list; with data, only the load-more footer
        // shows the failure.
        if (isAdapterEmpty()) {
            for (LoadStateController controller : stateControllers) {
                controller.showFaild("加载失败");
            }
        }
        adapter.loadMoreFail();
        // Load-more is re-enabled so it can be retried, and the retry asks for the same
        // requestingPage.
        adapter.setEnableLoadMore(true);
    }

    /**
     * 加载上一页数据，并插入到列表开头。
     *
     * @param loadDataInterface 数据加载完成回调
     */
    public void loadPreviousPage(@NonNull LoadDataComplete<T> loadDataInterface) {
        // On page 1 or below, the callback fails at once without a request.
        if (!hasPreviousPage()) {
            if (loadDataInterface != null) {
                loadDataInterface.onFailure();
            }
            return;
        }
        // Load-more is turned off during the backward load and then restored to this earlier
        // value, on success or failure.
        boolean enable = adapter.isLoadMoreEnable();
        this.adapter.setEnableLoadMore(false);
        // The parameter shadows the field, so this. selects the field's loader while results go to
        // the parameter. Example: with currentPage 3, page 2 is requested.
        this.loadDataInterface.loadData(currentPage - 1, new LoadDataComplete<T>() {
            @Override
            public void onSuccess(List<T> data, boolean hasNextPage) {
                // Moved back even when the page is empty.
                currentPage = currentPage - 1;
                if (data != null && !data.isEmpty()) {
                    adapter.addData(0, data);
                }
                adapter.setEnableLoadMore(enable);
                if (loadDataInterface != null) {
                    // Reports requestingPage > 1 instead of the loader's hasNextPage value.
                    loadDataInterface.onSuccess(data, requestingPage > 1);
                }
            }

            @Override
            public void onFailure() {
                adapter.setEnableLoadMore(enable);
                if (loadDataInterface != null) {
                    loadDataInterface.onFailure();
                }
            }
        });
    }

    /**
     * 启动数据加载流程。
     * <p>
     * 从当前页码开始请求，显示加载中状态，发起数据加载请求。
     * </p>
     */
    public void startLoading() {
        // Restarts from currentPage, so after loadPreviousPage has moved it back, the reload
        // begins at that earlier page.
        this.requestingPage = this.currentPage;
        this.adapter.setEnableLoadMore(false);
        for (LoadStateController controller : stateControllers) {
            controller.showLoading();
        }
        // The first load uses the same path as load-more.
        onLoadMoreRequested();
    }

    /**
     * 数据加载成功的默认处理。
     * <p>
     * 根据适配器当前是否为空选择使用 {@code setNewData} 或
     * {@code addData}来显示数据。
     * </p>
     *
     * @param data        加载到的数据
     * @param hasNextPage 是否还有下一页数据
     */
    public void onDataLoaded(List<T> data, boolean hasNextPage) {
        // Checked before applying, to choose between replacing and appending.
        boolean isEmpty = isAdapterEmpty();
        applyData(isEmpty, data, hasNextPage);
    }

    /**
     * 将加载到的数据应用到适配器。
     * <p>
     * 包含完整的数据加载状态管理：
     * <ul>
     *   <li>空状态：显示空提示或重置列表</li>
     *   <li>加载完成状态：更新加载更多状态</li>
     * </ul>
     * </p>
     *
     * @param isEmpty  适配器在加载前是否为空
     * @param data     加载到的数据
     * @param hasMore  是否还有下一页数据
     */
    public void applyData(boolean isEmpty, List<T> data, boolean hasMore) {
        // A null list counts as size 0.
        int size = data == null ? 0 : data.size();
        if (isEmpty) {
            // Replaces the data even when it is empty; controllers then show the empty state for 0
            // items and hide loading otherwise.
            adapter.setNewData(data);
            for (LoadStateController controller : stateControllers) {
                if (size == 0) {
                    controller.showEmpty();
                } else {
                    controller.hiddenLoading();
                }
            }
        } else if (size > 0) {
            adapter.addData(data);
        }
        if (size == 0) {
            // loadMoreEnd is called for an empty page, but the setEnableLoadMore call below can
            // turn load-more back on when hasMore is true.
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
        adapter.setEnableLoadMore(hasMore);
    }

    /**
     * 设置当前页码。
     *
     * @param page 设置值
     */
    public void setPageNumber(int page) {
        // Not validated; a value of 1 or lower makes hasPreviousPage false.
        this.currentPage = page;
    }

    /**
     * 设置正在请求的页码。
     *
     * @param page 设置值
     */
    public void setRequestPage(int page) {
        this.requestingPage = page;
    }

    /**
     * {@link BaseQuickAdapter.RequestLoadMoreListener} 回调。
     * <p>
     * 调用 {@link LoadDataInterface#loadData(int, LoadDataComplete)} 请求下一页数据。
     * </p>
     */
    @Override
    public void onLoadMoreRequested() {
        // Reuses the shared callback, so each result passes through onDataLoaded and the
        // requestingPage step.
        loadDataInterface.loadData(requestingPage, loadDataComplete);
    }

    /**
     * 数据加载接口。
     */
    public interface LoadDataInterface<T> {
        /**
         * 加载指定页的数据。
         *
         * @param page 页码
         * @param cb   结果回调
         */
        void loadData(int page, LoadDataComplete<T> cb);
    }

    /**
     * 数据加载完成回调。
     */
    public interface LoadDataComplete<T> {
        /**
         * 数据加载成功。
         *
         * @param data        加载到的数据列表
         * @param hasNextPage 是否还有下一页数据
         */
        void onSuccess(List<T> data, boolean hasNextPage);

        /** 数据加载失败。 */
        void onFailure();
    }
}
