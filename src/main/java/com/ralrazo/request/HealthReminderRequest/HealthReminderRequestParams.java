/*
 * Stores the reminder hour under key hour as decimal text, for example setHour(9) puts "9", and
 * registers hour in needParamsList.
 */
package com.ralrazo.request.HealthReminderRequest;

import com.ralrazo.request.RequestParams;

public class HealthReminderRequestParams extends RequestParams{
    public HealthReminderRequestParams setHour(int hour){
        requestParamsMap.put("hour", ""+hour);
        return this;
    }

    public HealthReminderRequestParams(){
        needParamsList.add("hour");
    }
}
