/*
 * Builds the reminder-city parameters: pushType is a required key stored in the shared map through
 * a chainable setter. The body is sent as JSON from jsonPostParams, whose firstcity field callers
 * assign directly.
 */
package com.ralrazo.request.ApplyReminderCityRequest;

import com.ralrazo.request.RequestParams;

public class ApplyReminderCityRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public ApplyReminderCityRequestParams() {
        needParamsList.add("pushType");
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public ApplyReminderCityRequestParams setPushType(String pushType) {
        requestParamsMap.put("pushType", pushType);
        return this;
    }

    public static class JsonPostParams {
        public String firstcity;
    }
}
