/*
 * Intercepts any URL containing ".apk" in any letter case, passes it to BaseWebClient.downloadApk,
 * and notifies the client only when the download reports it as handled.
 */
package com.ralrazo.scenelib.activity.web.urlprocessor;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.web.BaseWebClient;

public class ApkUrlProcessor implements UrlOverrideLoadingProcessor {
    public BaseWebClient webClient;


    public ApkUrlProcessor(BaseWebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public boolean processUrl(IWebView view, String url) {
		if (url.toLowerCase().contains(".apk")) {
            boolean handled = BaseWebClient.downloadApk(url, view.getContext());

			if (handled && webClient != null) {
				webClient.onApkDownload();
			}
			// Returns true even when the download was not handled, so the web view never loads an
			// APK link itself.
			return true;
		}
		return false;
    }
}
