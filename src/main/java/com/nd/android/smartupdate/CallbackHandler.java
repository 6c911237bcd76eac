/*
 * Turns messages posted to this Handler into IUpdateCallback calls on the handler's thread. what 0
 * carries the total size as a Long in obj, 1 carries two progress ints in arg1 and arg2, and 2
 * marks success. Other codes and a null callback are ignored.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

public class CallbackHandler extends Handler {

	public final IUpdateCallback callback;

	public CallbackHandler(IUpdateCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (callback != null) {
				// obj must hold a boxed Long, or this cast throws ClassCastException.
				long totaSize = (Long) msg.obj;
				callback.onDownloadStarted(totaSize);
			}
			break;
		case 1:
			if (callback != null) {
				callback.onDownloadProgress(msg.arg1, msg.arg2);
			}
			break;
		case 2:
			if (callback != null) {
				callback.onDownloadSucceeded();
			}
			break;
		default:
			break;
		}
	}
}
