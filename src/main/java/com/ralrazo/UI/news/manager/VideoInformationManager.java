/*
 * Keeps a first-in, first-out queue of style-7 video items taken from a paged video list API.
 * ensureVideoCount works out how many items are missing and starts requestVideos. requestVideos
 * sends the page index, follows the nextPage URL each successful response returns, and requests
 * again until enough items arrive or the retry cap is reached.
 */
package com.ralrazo.UI.news.manager;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequest;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequestParams;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.nd.calendar.common.SystemVal;

import java.util.LinkedList;

public class VideoInformationManager {

    public LinkedList<GetVideoListRequestResult.Response.Data.List_Style_7> videoQueue = new LinkedList<>();
    public int pendingCount;
    public String url;
    /**
     * Sent as vi with each request and raised by one afterwards, whatever the outcome. Nothing
     * here resets it.
     */
    public int pageIndex = 0;

    public GetVideoListRequestRequest request = new GetVideoListRequestRequest();
    /**
     * Reset only by ensureVideoCount. requestVideos stops once it passes 5, so one
     * ensureVideoCount call leads to at most six requests.
     */
    public int retryCount = 0;

    public int getVideoCount() {
        return videoQueue.size();
    }

    public String getUrl() {
        return url;
    }

    public void setVideoUrl(String url) {
        this.url = url;
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    public final void requestVideos() {
        if (retryCount > 5) {
            return;
        }
        GetVideoListRequestRequestParams requestParams = new GetVideoListRequestRequestParams();
        requestParams.setSerialNo(SystemVal.serialNumber);
        requestParams.setVi(String.valueOf(pageIndex));
        pageIndex++;
        request.setUrl(url);
        retryCount++;
        request.requestBackground(requestParams,
                new GetVideoListRequestRequest.GetVideoListRequestOnResponseListener() {
                    @Override
                    public void onRequestFail(GetVideoListRequestResult result) {
                        // A failure is only logged; no further request is made.
                        if (result != null && !TextUtils.isEmpty(result.getErrorMsg()))
                            Log.e("xxx", result.getErrorMsg());
                    }

                    @Override
                    public void onRequestSuccess(GetVideoListRequestResult result) {
                        if (result.response != null && result.response.data != null && result.response.data.listList != null) {
                            // The next request goes to the URL the server returned, replacing the
                            // one just used.
                            url = result.response.data.nextPage;
                            int count = 0;
                            for (GetVideoListRequestResult.Response.Data.List list : result.response.data.listList) {
                                // Only List_Style_7 entries are queued and counted against
                                // pendingCount.
                                if (list instanceof GetVideoListRequestResult.Response.Data.List_Style_7) {
                                    count++;
                                    videoQueue.add((GetVideoListRequestResult.Response.Data.List_Style_7) list);
                                }
                            }
                            pendingCount -= count;
                        }
                        // Also reached when the response had no data; in that case the same url is
                        // requested again.
                        if (pendingCount > 0) {
                            requestVideos();
                        }
                    }
                });
    }

    public GetVideoListRequestResult.Response.Data.List_Style_7 pollVideo() {
        if (videoQueue.isEmpty()) {
            return null;
        }
        return videoQueue.removeFirst();
    }

    public void ensureVideoCount(int minCount) {
        retryCount = 0;
        // With minCount 10 and 4 queued, pendingCount becomes 6. With 10 or more queued nothing is
        // sent, but retryCount has still been reset.
        if (minCount > getVideoCount()) {
            pendingCount = minCount - getVideoCount();
            requestVideos();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
