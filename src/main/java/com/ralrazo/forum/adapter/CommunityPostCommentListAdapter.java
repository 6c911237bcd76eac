/*
 * Loads one page of a post's comments, either from a background comments request or, when no fetch
 * URL is given, from a page stored earlier by cacheData. Every outcome goes to the caller's
 * callback first and then, if one is set, to the external callback, so a second listener sees the
 * same items and next-page value. Non-empty network pages are passed through
 * CommunityDataChangeManager before they are delivered.
 */
package com.ralrazo.forum.adapter;

import android.text.TextUtils;

import com.ralrazo.forum.bean.BaseCommunityCardData;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.forum.helper.DataLoadHelper;
import com.ralrazo.request.PostCommentsRequest.PostCommentsRequest;
import com.ralrazo.request.PostCommentsRequest.PostCommentsRequestParams;
import com.ralrazo.request.PostCommentsRequest.PostCommentsResult;

import java.util.ArrayList;

public class CommunityPostCommentListAdapter extends BasePostListAdapter {
    /**
     * Next-page value delivered together with cachedItems; cacheData sets both at once.
     */
    public String nextPage;
    public ArrayList<PostCommentsResult.Response.Result.Items> cachedItems;
    public DataLoadHelper.LoadDataComplete externalCallback;

    @Override
    public void loadData(String fetchUrl, final DataLoadHelper.LoadDataComplete callback) {
        // An empty URL is handled entirely by the cache path, which has already reported a result,
        // so no request is sent.
        if (tryLoadCache(fetchUrl, callback)) {
            return;
        }
        PostCommentsRequest request = new PostCommentsRequest();
        request.setUrl(fetchUrl);
        PostCommentsRequestParams params = new PostCommentsRequestParams();
        request.requestBackground(params, new PostCommentsRequest.PostCommentsOnResponseListener() {
            @Override
            public void onRequestFail(PostCommentsResult result) {
                callback.onFailed();
                if (externalCallback != null) {
                    externalCallback.onFailed();
                }
            }

            @Override
            public void onRequestSuccess(PostCommentsResult result) {
                ArrayList<BaseCommunityCardData> dataList = new ArrayList<>();
                if (result.response.result.items != null && result.response.result.items.size() > 0) {
                    dataList.addAll(result.response.result.items);
                    // This runs only for a non-empty page; a null or empty item list is still
                    // reported as success, with an empty list.
                    CommunityDataChangeManager.getInstance().applyChanges(dataList);
                }
                callback.onSuccess(dataList, result.response.result.nextPage);
                if (externalCallback != null) {
                    externalCallback.onSuccess(dataList, result.response.result.nextPage);
                }
            }
        });
    }

    public final boolean tryLoadCache(String fetchUrl, DataLoadHelper.LoadDataComplete callback) {
        if (TextUtils.isEmpty(fetchUrl)) {
            // Cached items are served only while the adapter holds no data and the cache is
            // non-empty; any other empty-URL call reports success with null items and an empty
            // next-page value.
            if (getData().size() == 0 && cachedItems != null && cachedItems.size() > 0) {
                callback.onSuccess(cachedItems, nextPage);
                if (externalCallback != null) {
                    externalCallback.onSuccess(cachedItems, nextPage);
                }
            } else {
                callback.onSuccess(null, "");
                if (externalCallback != null) {
                    externalCallback.onSuccess(null, "");
                }
            }
            return true;
        }
        return false;
    }

    public void cacheData(String nextPage, ArrayList<PostCommentsResult.Response.Result.Items> cachedItems) {
        this.nextPage = nextPage;
        this.cachedItems = cachedItems;
    }

    public void setExternalCallback(DataLoadHelper.LoadDataComplete externalCallback) {
        this.externalCallback = externalCallback;
    }
}
