/*
 * Loads a page of personal posts and passes the response items straight to the callback, without
 * the shared data-change step or the per-item preparation that the community lists use.
 */
package com.ralrazo.forum.adapter;

import android.text.TextUtils;

import com.ralrazo.forum.helper.DataLoadHelper;
import com.ralrazo.request.PersonalPostsRequest.PersonalPostsRequest;
import com.ralrazo.request.PersonalPostsRequest.PersonalPostsRequestParams;
import com.ralrazo.request.PersonalPostsRequest.PersonalPostsResult;

public class PersonalPostListAdapter extends BasePostListAdapter {
    @Override
    public void loadData(String fetchUrl, final DataLoadHelper.LoadDataComplete callback) {
        PersonalPostsRequest request = new PersonalPostsRequest();
        // For an empty URL the request keeps the URL it was built with instead of being set to
        // empty.
        if (!TextUtils.isEmpty(fetchUrl)) {
            request.setUrl(fetchUrl);
        }
        PersonalPostsRequestParams params = new PersonalPostsRequestParams();
        request.requestBackground(params, new PersonalPostsRequest.PersonalPostsOnResponseListener() {
            @Override
            public void onRequestFail(PersonalPostsResult result) {
                callback.onFailed();
            }

            @Override
            public void onRequestSuccess(PersonalPostsResult result) {
                callback.onSuccess(result.response.result.items, result.response.result.nextPage);
            }
        });
    }
}
