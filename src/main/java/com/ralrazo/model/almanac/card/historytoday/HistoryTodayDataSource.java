/*
 * Loads history-on-this-day results keyed by a month/day string. It keeps a ten-entry LRU cache
 * and a pending list that stops duplicate requests for the same date. load records the current
 * date and listener, then answers from cache or starts a background request. A successful response
 * is cached, and any response reaches the listener only if its date is still current; a failure
 * passes null.
 */
package com.ralrazo.model.almanac.card.historytoday;

import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequest;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequestParams;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.ralrazo.utils.DateUtil;

import java.util.ArrayList;

/**
 * 历史上的今天的数据源
 */
public class HistoryTodayDataSource {
    public String currentDate;
    public String url;
    public HistoryTodayDataSourceListener listener;
    /**
     * sizeOf is not overridden here, so the limit of 10 counts entries and at most ten dates stay
     * cached.
     */
    public LruCache<String, HistoryTodayResult> cache = new LruCache<>(10);
    public ArrayList<String> pendingDates = new ArrayList<>();

    @MainThread
    public void load(DateInfo dateInfo, HistoryTodayDataSourceListener listener) {
        // The key uses only month and day, so the same date in different years shares one cache
        // entry and one request.
        currentDate = DateUtil.formatTimeDigits(dateInfo.month, dateInfo.day);
        this.listener = listener;
        HistoryTodayResult result = getCached(currentDate);
        if (result != null) {
            notifyListener(currentDate, result);
        } else {
            requestDate(currentDate);
        }
    }

    public final HistoryTodayResult getCached(String date) {
        return cache.get(date);
    }

    public final void putCache(String date, HistoryTodayResult result) {
        // Empty keys and null results are never cached, so a failed date is requested again on the
        // next load.
        if (!TextUtils.isEmpty(date) && result != null) {
            cache.put(date, result);
        }
    }

    public final void notifyListener(String date, HistoryTodayResult result) {
        // 只通知当前日期的结果
        if (TextUtils.equals(date, currentDate) && listener != null) {
            listener.onResult(result);
        }

        // Removed in every case so the date can be requested again later.
        pendingDates.remove(date);
    }

    public final void requestDate(final String date) {
        // A request already in flight for this date is not repeated; its response reaches the
        // listener if the date is still current when it arrives.
        if (pendingDates.contains(date)) {
            return;
        }

        pendingDates.add(date);
        HistoryTodayRequestParams params = new HistoryTodayRequestParams();
        params.setDate(date);
        params.setVi("0");
        params.setPs("3");
        HistoryTodayRequest request = new HistoryTodayRequest();
        request.setUrl(url);
        request.requestBackground(params, new HistoryTodayRequest.HistoryTodayOnResponseListener() {
            @Override
            public void onRequestFail(HistoryTodayResult result) {
                HistoryTodayDataSource.this.notifyListener(date, null);
            }

            @Override
            public void onRequestSuccess(HistoryTodayResult result) {
                HistoryTodayDataSource.this.putCache(date, result);
                HistoryTodayDataSource.this.notifyListener(date, result);
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
