/*
 * Pages through the user's like and comment notifications. A non-empty load-more URL is requested
 * directly. With an empty URL, the default request is made only while the list is still empty;
 * otherwise the load completes at once with no items and an empty next page.
 */
package com.ralrazo.forum.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ralrazo.forum.helper.DataLoadHelper;
import com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListRequest;
import com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListRequestParams;
import com.ralrazo.request.LikeOrMessageListRequest.LikeOrMessageListResult;

// 点赞，评论消息
public class CommunityMessageListAdapter extends BasePostListAdapter {

    @Override
    public void attachRecyclerView(RecyclerView list) {
        // Adds nothing beyond the base setup.
        super.attachRecyclerView(list);
    }

    @Override
    public void loadData(String loadMoreUrl, final DataLoadHelper.LoadDataComplete complete) {
        LikeOrMessageListRequest request = new LikeOrMessageListRequest();
        if(!TextUtils.isEmpty(loadMoreUrl)) {
            request.setUrl(loadMoreUrl);
        }
        else {
            if(isLoadNotNeeded(loadMoreUrl)) {
                complete.onSuccess(null, "");
                return;
            }
        }
        request.requestBackground(new LikeOrMessageListRequestParams(), new LikeOrMessageListRequest.LikeOrMessageListOnResponseListener() {
            @Override
            public void onRequestFail(LikeOrMessageListResult arg0) {
                complete.onFailed();
            }

            @Override
            public void onRequestSuccess(LikeOrMessageListResult arg0) {
                complete.onSuccess(arg0.response.result.items, arg0.response.result.nextPage);
            }
        });
    }

    public boolean isLoadNotNeeded(String loadMoreUrl) {
        // loadData calls this only with an empty URL, so in practice it asks whether any items are
        // already loaded.
        return getData().size() > 0 && TextUtils.isEmpty(loadMoreUrl);
    }
}
