/*
 * Lets the client handle sharing for any URL containing shareType, matched case-sensitively, but
 * always returns false, so the web view still loads the URL. Exceptions from handleShare are
 * printed and ignored.
 */
package com.ralrazo.scenelib.activity.web.urlprocessor;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.web.BaseWebClient;

public class ShareTypeProcessor implements UrlOverrideLoadingProcessor {
    public BaseWebClient webClient;

    public ShareTypeProcessor(BaseWebClient webClient){
        this.webClient = webClient;
    }

    @Override
	public boolean processUrl(IWebView view, String url) {
		if (url.contains("shareType")) {
            try {
                webClient.handleShare(view, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
	}
}
