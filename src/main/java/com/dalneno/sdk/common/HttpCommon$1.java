package com.dalneno.sdk.common;

import android.content.Context;
import android.webkit.WebView;

public final class HttpCommon$1 implements Runnable{

	public Context context;

	@Override
	public void run() {
		try {
			WebView webView = new WebView(context);
			String userAgent = webView.getSettings().getUserAgentString();
			HttpCommon.saveUserAgent(context, userAgent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
