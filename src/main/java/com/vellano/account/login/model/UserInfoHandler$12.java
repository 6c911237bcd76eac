/*
 * Runnable that shows the response's decoded message as a long toast on context; both public
 * fields must be set before run.
 */
package com.vellano.account.login.model;

import android.content.Context;
import android.widget.Toast;

import com.dalneno.sdk.okhttp.HttpConnectionResponse;

public final class UserInfoHandler$12 implements Runnable {
	public HttpConnectionResponse response;

	public Context context;

	@Override
	public void run() {
		Toast.makeText(context, response.getDecodedMessage(),
			Toast.LENGTH_LONG).show();
	}
}
