/*
 * Abstract RecyclerView adapter for forum card lists that ties paging to a DataLoadHelper.
 * setupRecyclerView creates the helper, whose requests go to the subclass's loadData. It can also
 * install a LoadStateView as the empty view, and it wires load-more plus an empty-state observer.
 * setListParam then starts the first load, and the retry button reloads with the same stored
 * parameter.
 */
package com.ralrazo.forum.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.UI.customview.loadstate.LoadStateViewRetryListener;
import com.ralrazo.forum.bean.BaseCommunityCardData;
import com.ralrazo.forum.helper.DataLoadHelper;
import com.ralrazo.forum.view.RecycleViewLoadMoreView;
import com.jalveDex.card.BaeQuickCardViewHolder;
import com.jalveDex.card.BaseQuickCardAdapter;

import java.util.ArrayList;

public abstract class BasePostListAdapter extends BaseQuickCardAdapter<BaseCommunityCardData> {

    public LoadStateView loadStateView;
    public DataLoadHelper dataLoadHelper;
    public String listParam;

    public BasePostListAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public void convert(@NonNull BaeQuickCardViewHolder<BaseCommunityCardData> helper, BaseCommunityCardData item) {
        // Items whose holder has no card are left unbound.
        if(helper.getCard() != null) {
            helper.getCard().setData(item);
        }
    }

    public DataLoadHelper createDataLoadHelper() {
        return new DataLoadHelper(this, new DataLoadHelper.LoadDataInterface() {
            @Override
            public void requestData(String urlParam, DataLoadHelper.LoadDataComplete loadDataComplete) {
                loadData(urlParam, loadDataComplete);
            }
        });
    }

    public LoadStateView getLoadStateView() {
        return loadStateView;
    }

    public LoadStateView createLoadStateView(Context context) {
        LoadStateView loadStateView = new LoadStateView(context);
        loadStateView.setEmptyText("空空如也");
        loadStateView.setRetryListener(new LoadStateViewRetryListener() {
            @Override
            public void onRetry() {
                // Retries with the last parameter given to setListParam, which is null if none was
                // set yet.
                dataLoadHelper.startLoad(listParam);
            }
        });
        return loadStateView;
    }

    public void attachRecyclerView(RecyclerView list) {
        setupRecyclerView(list, true);
    }

    public void setupRecyclerView(RecyclerView list, boolean addEmptyView) {
        dataLoadHelper = createDataLoadHelper();
        // Without the empty view, loadStateView stays null and the helper gets no state
        // controller, so getLoadStateView returns null.
        if(addEmptyView) {
            loadStateView = createLoadStateView(list.getContext());
            setEmptyView(loadStateView);
            dataLoadHelper.setLoadStateController(loadStateView);
        }

        setOnLoadMoreListener(dataLoadHelper, list);
        setLoadMoreView(new RecycleViewLoadMoreView());
        observeDataChanges();
    }

    /**
     * 为列表设置一个请求参数
     * @param param 请求参数
     */
    public void setListParam(String param) {
        // Must follow setupRecyclerView or attachRecyclerView, because dataLoadHelper is created
        // there.
        listParam = param;
        dataLoadHelper.startLoad(param);
    }

    public final void observeDataChanges() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only whole-data change notifications are observed. A null or empty list
                // afterwards shows the empty state, while a non-empty list leaves the view as it
                // is.
                if(loadStateView != null) {
                    if(getData() == null || getData().size() == 0) {
                        loadStateView.showEmpty();
                    }
                }
            }
        });
    }

    public abstract void loadData(String loadMoreUrl, DataLoadHelper.LoadDataComplete loadDataComplete);
}
