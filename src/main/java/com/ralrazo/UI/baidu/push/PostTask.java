package com.ralrazo.UI.baidu.push;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrazo.Control.CalendarContext;

/**
 * Posts the two given strings in the background and reports whether it succeeded.
 */
public class PostTask extends AsyncTask<String, Void, Boolean> {
    public Context context;
    @Override
    public Boolean doInBackground(String... params) {
        // Expects at least two params; fewer throw ArrayIndexOutOfBoundsException. Set context
        // before calling execute().
        return CalendarContext.getInstance(context).getHttpModule().post(params[0], params[1]);
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {

    }
}
