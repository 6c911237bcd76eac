package com.ralrazo.scenelib.activity.web.urlprocessor;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.web.BaseWebClient;

public class NewsListUrlProcessor implements UrlOverrideLoadingProcessor{
    public BaseWebClient webClient;

    public NewsListUrlProcessor(BaseWebClient webClient){
        this.webClient =webClient;
    }

    @Override
	public boolean processUrl(IWebView view, String url) {
        if (url.toLowerCase().contains("set.news.list.url://")) {
            int startIndex = url.toLowerCase().indexOf("set.news.list.url://")+"set.news.list.url://".length();
            if (url.length() > startIndex) {
                url = url.substring(startIndex);
                if (url.startsWith("http//")) {
                    url = url.replace("http//", "http://");
                }

                webClient.setNewsListUrl(url);
            }
            // Returns true whenever the marker is present, even if nothing follows it.
            return true;
        }else{
            return false;
        }
	}
}
