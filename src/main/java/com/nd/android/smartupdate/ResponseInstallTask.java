/*
 * Runs UpdateEngine.queryUpdateInfo for response on a background thread, with null callbacks and a
 * final argument of 1. It then reports through notifyResult on the main thread. doInBackground
 * always returns true, so onPostExecute never consults the result.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.AsyncTask;

public class ResponseInstallTask extends AsyncTask<String, Integer, Boolean> {
	public final Context context;
	public final Response response;
	public final CallbackListener listener;

	public ResponseInstallTask(Context context, Response response,
			CallbackListener listener) {
		super();
		this.context = context;
		this.response = response;
		this.listener = listener;
	}

	@Override
	public Boolean doInBackground(String... params) {
		UpdateEngine.queryUpdateInfo(context, response, null, null, 1);
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {
		UpdateEngine.notifyResult(context, response, listener);
	}
}
