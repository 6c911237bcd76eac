/*
 * Sends the user's three notification switches to the server off the main thread and records
 * whether the post succeeded. doInBackground reads the flags and the push user id from the shared
 * ConfigHelper. onPostExecute then runs on the main thread and stores the boolean result under
 * notify_swich_post.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrazo.Control.CalendarContext;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;

public class PostPushSwichTask extends AsyncTask<Void, Void, Boolean> {

    public Context context;
    public ConfigHelper configHelper = null;

    public PostPushSwichTask(Context context) {
        this.context = context;
        configHelper=ConfigHelper.getInstance(context);
    }

    public boolean warningNotify = false;

    public boolean weatherNotify = false;

    public boolean familyNotify =  false;

    @Override
    public Boolean doInBackground(Void... params) {
        boolean network = HttpToolKit.isNetworkAvailable(context);
        // Without a network it returns false at once, so nothing is posted and false is saved as
        // the result.
        if (!network) {
            return false;
        }
        warningNotify = configHelper.getBoolean("warning_notify", true);
        weatherNotify = configHelper.getBoolean("weather_notify", true);
        familyNotify = configHelper.getBoolean("family_notify", true);
        // The order is warning, weather, family, each "1" or "0"; unset keys default to true. With
        // warning on, weather off and family on, this sends {"1","0","1"}.
        String[] notify = new String[]{ warningNotify ? "1" : "0", 
                weatherNotify ? "1" : "0",
                familyNotify ? "1" : "0"};
        StringBuffer resultText = new StringBuffer();
        String pushUserId = configHelper.getString("push_userid", "");
        return CalendarContext.getInstance(context).getHttpModule().postPushSwitch(notify, pushUserId, resultText);
    }

    @Override
    public void onPostExecute(Boolean result) {
        configHelper.putBoolean("notify_swich_post", result);
        configHelper.commitEdits();
    }
}
