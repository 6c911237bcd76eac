/*
 * Requests the entry list for a date and URL in the background and reports the outcome to its
 * view. The constructor registers the presenter with the view. setDate and setUrl must be called
 * before load or loadData, which read both fields when the request is built. load checks
 * connectivity before calling loadData, which shows loading, sends the request, and drops any
 * response whose date is no longer current.
 */
package com.ralrazo.UI.almanac;

import android.text.TextUtils;

import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequest;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequestParams;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.nd.calendar.common.TelephoneUtil;

public class HistoryTodayFullListPresenterImpl implements HistoryTodayFullListContract.Presenter {

    public HistoryTodayFullListContract.View view;
    public String date;
    public String url;

    public HistoryTodayFullListPresenterImpl(HistoryTodayFullListContract.View view) {
        this.view = view;
        // Hands this instance to the view so the view can reload later without creating a new
        // presenter.
        view.setPresenter(this);
    }

    @Override
    public HistoryTodayFullListPresenterImpl setDate(String date) {
        this.date = date;
        return this;
    }

    public HistoryTodayFullListPresenterImpl setUrl(String url) {
        this.url = url;
        return this;
    }

    public void load() {
        if (TelephoneUtil.isNetworkConnected(view.getActivity())) {
            loadData();
        } else {
            // The view's showError makes the hint visible and stops the animation, so no loading
            // state is left running.
            view.showError("无网络\n请连接网络重新刷新下试试");
        }
    }


    public void loadData() {
        view.showLoading("努力刷新中...");

        // responses for a date that is no longer current are ignored
        final String finalDate = date;

        HistoryTodayRequestParams params = new HistoryTodayRequestParams();
        params.setDate(date);
        params.setVi("0");
        params.setPs("1000");
        HistoryTodayRequest httpRequest = new HistoryTodayRequest();
        httpRequest.setUrl(url);

        httpRequest.requestBackground(params, new HistoryTodayRequest.HistoryTodayOnResponseListener() {

            @Override
            public void onRequestSuccess(HistoryTodayResult data) {
                // Example: a request starts with date "A", then setDate("B") runs; the "A"
                // response compares "A" with "B" and is dropped. Two requests for the same date
                // are not told apart.
                if (TextUtils.equals(finalDate, date)) {
                    // A missing level anywhere in the response, or an empty item list, counts as a
                    // failure.
                    if (data == null || data.response == null || data.response.result == null
                            || data.response.result.items == null || data.response.result.items.isEmpty()) {

                        view.showError("加载失败，请稍候重试");
                    } else {
                        // Items are handed over before the loading view is hidden, so the list is
                        // filled by the time it shows.
                        view.showItems(data.response.result.items);
                        view.hideLoading();
                    }


                }
            }

            @Override
            public void onRequestFail(HistoryTodayResult data) {
                if (TextUtils.equals(finalDate, date)) {
                    view.showError("加载失败，请稍候重试");
                }
            }
        });
    }

}
