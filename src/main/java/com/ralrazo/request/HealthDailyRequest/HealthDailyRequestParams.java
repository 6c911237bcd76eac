/*
 * Holds the single showDate query value under the key showDate and registers that key in
 * needParamsList.
 */
package com.ralrazo.request.HealthDailyRequest;

import com.ralrazo.request.RequestParams;

public class HealthDailyRequestParams extends RequestParams{
    public HealthDailyRequestParams setShowDate(String showDate){
        requestParamsMap.put("showDate", showDate);
        return this;
    }

    public HealthDailyRequestParams(){
        needParamsList.add("showDate");
    }
}
