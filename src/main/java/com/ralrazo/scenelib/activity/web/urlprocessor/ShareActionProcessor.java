package com.ralrazo.scenelib.activity.web.urlprocessor;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.web.BaseWebClient;

public class ShareActionProcessor implements UrlOverrideLoadingProcessor {
    public BaseWebClient webClient;


    public ShareActionProcessor(BaseWebClient webClient){
        this.webClient = webClient;
    }

    @Override
	public boolean processUrl(IWebView view, String url) {
		if (url.toLowerCase().contains("action://share")) {
            // If handleShare throws, the exception is printed and this stays true, so the URL
            // still counts as handled.
            boolean handled = true;
            try {
                handled = webClient.handleShare(view, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return handled;
        }
        return false;
	}
}
