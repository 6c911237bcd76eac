/*
 * Lists one user's forum posts for a personal page, with the user id set by setUserId. Each
 * fetched post is marked as personal and tagged with reportSource. CommunityDataChangeManager then
 * applies pending changes before the batch reaches the helper. The empty state offers a button
 * that opens the community through a supplied listener or retries, depending on its current text.
 */
package com.ralrazo.forum.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.forum.bean.BaseCommunityCardData;
import com.ralrazo.forum.bean.CommunityPostCardData;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.forum.helper.DataLoadHelper;
import com.ralrazo.request.PersonalPostsRequest.PersonalPostsRequest;
import com.ralrazo.request.PersonalPostsRequest.PersonalPostsRequestParams;
import com.ralrazo.request.PersonalPostsRequest.PersonalPostsResult;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;

import java.util.ArrayList;

// 个人页，分享贴列表
public class CommunityPersonalPostListAdapter extends BasePostListAdapter {

    /**
     * Read when each request is built, so it must be set before setListParam starts a load.
     */
    public long userId;
    public String reportSource;
    public View.OnClickListener goToCommunityListener;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setupEmptyView() {

        // Relies on attachRecyclerView having already created the load state view.
        getLoadStateView().setRetryText("去社区逛逛");
        getLoadStateView().setShowRetryWhenEmpty(true);
        ((TextView)getLoadStateView().findViewById(R.id.refresh_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buttonText=((TextView)getLoadStateView().findViewById(R.id.refresh_btn)).getText().toString();
                // The button's current text decides its action: the community text calls
                // goToCommunityListener, or does nothing if none is set. Any other text runs the
                // normal retry.
                if(buttonText.equals("去社区逛逛")){
                    if (goToCommunityListener != null){
                        goToCommunityListener.onClick(v);
                    }
                }
                else{
                    getLoadStateView().onRetry();
                }

            }
        });
    }

    @Override
    public void attachRecyclerView(RecyclerView list) {
        super.attachRecyclerView(list);
        // Set after super so that it replaces the default empty text given there.
        getLoadStateView().setEmptyText("空空如也\n逛社区爱发言会更受欢迎哦~");
    }

    @Override
    public void loadData(String loadMoreUrl, final DataLoadHelper.LoadDataComplete complete) {
        PersonalPostsRequest request = new PersonalPostsRequest();
        if(!TextUtils.isEmpty(loadMoreUrl)) {
            request.setUrl(loadMoreUrl);
        }
        else {
            // With an empty URL and posts already shown, completes with null items and an empty
            // next page instead of requesting again.
            if(isLoadNotNeeded(loadMoreUrl)) {
                complete.onSuccess(null, "");
                return;
            }
        }
        request.requestBackground(new PersonalPostsRequestParams().setUserId(userId), new PersonalPostsRequest.PersonalPostsOnResponseListener() {
            @Override
            public void onRequestFail(PersonalPostsResult result) {
                complete.onFailed();
            }

            @Override
            public void onRequestSuccess(PersonalPostsResult result) {
                ArrayList<BaseCommunityCardData> items = new ArrayList<>();
                // A missing or empty item list still completes, with an empty list and the
                // server's next page.
                if(result.response.result.items != null && result.response.result.items.size() > 0) {
                    items.addAll(attachReportInfo(result.response.result.items));
                    CommunityDataChangeManager.getInstance().applyChanges(items);
                }
                complete.onSuccess(items, result.response.result.nextPage);
            }
        });
    }

    public boolean isLoadNotNeeded(String loadMoreUrl) {
        return getData().size() > 0 && TextUtils.isEmpty(loadMoreUrl);
    }

    /**
     * Mutates the given posts in place and returns the same list, so null or empty input comes
     * back unchanged. Each result must be a CommunityPostCardData, as the loop type requires.
     */
    public final ArrayList<PostInformationResult.Response.Result> attachReportInfo(ArrayList<PostInformationResult.Response.Result> results) {
        if(results != null && results.size() > 0) {
            for(CommunityPostCardData item : results) {
                item.control.markPersonalPost();
                item.reportInfo.label = reportSource;
            }
        }
        return results;
    }

    public void setReportSource(String source) {
        reportSource = source;
        // Posts already loaded are relabelled and redrawn. With no data, the source is only stored
        // for attachReportInfo on the next load.
        if(getData() != null && getData().size() > 0) {
            for(BaseCommunityCardData item : getData()) {
                if(item instanceof CommunityPostCardData) {
                    ((CommunityPostCardData) item).reportInfo.label = reportSource;
                }
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Read by the empty-state button wired in setupEmptyView.
     */
    public void setGoToCommunityListener(View.OnClickListener listener){
        this.goToCommunityListener = listener;

    }
}
