/*
 * Collects the query values for the history-today request: the constructor lists vi, ps and date
 * in needParamsList, and each setter stores its value under the matching key and returns this for
 * chaining.
 */
package com.ralrazo.request.HistoryTodayRequest;

import com.ralrazo.request.RequestParams;

public class HistoryTodayRequestParams extends RequestParams {

    public HistoryTodayRequestParams() {
        needParamsList.add("vi");
        needParamsList.add("ps");
        needParamsList.add("date");
    }

    public HistoryTodayRequestParams setVi(String vi) {
        requestParamsMap.put("vi", vi);
        return this;
    }

    public HistoryTodayRequestParams setPs(String ps) {
        requestParamsMap.put("ps", ps);
        return this;
    }

    public HistoryTodayRequestParams setDate(String date) {
        requestParamsMap.put("date", date);
        return this;
    }
}
