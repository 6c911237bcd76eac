/*
 * Loads pages of community posts for one channel URL in the background and prepares each item
 * before the list gets it. On success, every item has its report state refreshed and its report
 * label set from reportSource. The whole page then goes through CommunityDataChangeManager before
 * the callback runs, while a failure only calls onFailed.
 */
package com.ralrazo.forum.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ralrazo.forum.bean.BaseCommunityCardData;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.forum.helper.DataLoadHelper;
import com.ralrazo.forum.helper.LocationInfoHelper;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;
import com.ralrazo.request.PostListRequest.PostListRequest;
import com.ralrazo.request.PostListRequest.PostListRequestParams;
import com.ralrazo.request.PostListRequest.PostListResult;

import java.util.ArrayList;

public class CommunityPostListAdapter extends BasePostListAdapter {
    /**
     * Label copied into the reportInfo of every loaded item; set it before loading, because items
     * that are already prepared keep the old value.
     */
    public String reportSource;

    @Override
    public void attachRecyclerView(RecyclerView recyclerView) {
        super.attachRecyclerView(recyclerView);
        getLoadStateView().setEmptyText("空空如也\n赶快发布动态,分享乐趣吧~");
    }

    @Override
    public void loadData(String fetchUrl, final DataLoadHelper.LoadDataComplete callback) {
        PostListRequest request = new PostListRequest();
        request.setUrl(fetchUrl);
        PostListRequestParams params = new PostListRequestParams();
        // Location is attached only for a non-empty URL without a "situs=" parameter, so a URL
        // that contains "situs=" is sent without it.
        if (!TextUtils.isEmpty(fetchUrl) && !fetchUrl.contains("situs=")) {
            params.jsonPostParams.location = LocationInfoHelper.parseLocationJson(PostListRequestParams.JsonPostParams.Location.class);
        }
        request.requestBackground(params, new PostListRequest.PostListOnResponseListener() {
            @Override
            public void onRequestFail(PostListResult result) {
                callback.onFailed();
            }

            @Override
            public void onRequestSuccess(PostListResult result) {
                ArrayList<BaseCommunityCardData> dataList = new ArrayList<>();
                if (result.response.result.items != null && result.response.result.items.size() > 0) {
                    dataList.addAll(prepareItems(result.response.result.items));
                    CommunityDataChangeManager.getInstance().applyChanges(dataList);
                }
                callback.onSuccess(dataList, result.response.result.nextPage);
            }
        });
    }

    /**
     * Mutates the given items in place and returns the same list; null or empty input comes back
     * untouched. updateReportState changes an item only while its state is still DISABLED.
     */
    public final ArrayList<PostInformationResult.Response.Result> prepareItems(ArrayList<PostInformationResult.Response.Result> items) {
        if (items != null && items.size() > 0) {
            for (PostInformationResult.Response.Result item : items) {
                item.control.updateReportState();
                item.reportInfo.label = reportSource;
            }
        }
        return items;
    }

    public void setReportSource(String reportSource) {
        this.reportSource = reportSource;
    }
}
