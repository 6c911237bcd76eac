/*
 * Keeps the city the user gets reminders for, stored as JSON under one config key, and reports it
 * to the server. getRemindData reads the stored record, creating it on first use, and the update
 * and apply methods change it and save it. Each change that has a city is followed by a background
 * request carrying that city as firstcity, together with the push type. The results of that
 * request are ignored.
 */
package com.ralrazo.UI.city;

import android.text.TextUtils;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.ApplyReminderCityRequest.ApplyReminderCityRequest;
import com.ralrazo.request.ApplyReminderCityRequest.ApplyReminderCityRequestParams;
import com.ralrazo.request.ApplyReminderCityRequest.ApplyReminderCityResult;
import com.ralrazo.utils.PushUtil;
import com.google.gson.Gson;
import com.nd.calendar.common.ConfigHelper;

public class CityRemindLogic {

    public static void updateRemindCity(String city) {
        // Goes through getRemindData, so the first call also writes the default record.
        CityRemindData data = getRemindData();
        // When reminders are disabled, the stored city is kept and nothing is saved or sent.
        if (!data.getEnabled())
            return;

        data.setCity(city);
        saveRemindData(data);
        requestApplyCity(city);
    }

    public static void applyRemindData(CityRemindData data) {
        if (data == null)
            return;

        // Skips both the save and the request when the stored record already equals the new one
        // under CityRemindData.equals.
        if (data.equals(getRemindData()))
            return;

        saveRemindData(data);

        // A null or empty city is saved but not sent.
        if (!TextUtils.isEmpty(data.getCity()))
            requestApplyCity(data.getCity());
    }

    public static void requestApplyCity(String firstcity) {

        ApplyReminderCityRequest req = new ApplyReminderCityRequest();
        ApplyReminderCityRequestParams params = new ApplyReminderCityRequestParams();
        params.setPushType(PushUtil.getPushType());
        ((ApplyReminderCityRequestParams.JsonPostParams) params.getPostParams()).firstcity = firstcity;

        req.requestBackground(params, new ApplyReminderCityRequest.ApplyReminderCityOnResponseListener() {

            @Override
            public void onRequestFail(ApplyReminderCityResult result) {
            }

            @Override
            public void onRequestSuccess(ApplyReminderCityResult result) {

            }
        });
    }

    public static CityRemindData getRemindData() {
        String json = ConfigHelper.getInstance(CalendarApp.appContext).getString(
                "KEY_REMIND_CITY");
        // Stored JSON wins; a missing or empty value falls through to the default record.
        if (!TextUtils.isEmpty(json))
            return new Gson().fromJson(json, CityRemindData.class);

        // The default record is enabled with no city, and it is saved at once, so later reads find
        // stored JSON.
        CityRemindData data = new CityRemindData();
        data.setEnabled(true);
        saveRemindData(data);
        return data;
    }

    public static void saveRemindData(CityRemindData data) {
        if (data == null)
            return;

        String json = new Gson().toJson(data);

        ConfigHelper.getInstance(CalendarApp.appContext).putString(
                "KEY_REMIND_CITY", json);
    }

}
