/*
 * Single-method callback through which a history-today data source delivers its
 * HistoryTodayResult.
 */
package com.ralrazo.model.almanac.card.historytoday;

import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;

/**
 * 历史上的今天数据载入完成的回调；请求失败时 result 为失败的结果
 */
public interface HistoryTodayDataSourceListener {
    void onResult(HistoryTodayResult result);
}
