/*
 * Intercepts URLs that DeepLinkUtil treats as local paths and starts a view intent for them. It
 * returns true only when an intent was built; non-local URLs or a null intent let the web view
 * load normally.
 */
package com.ralrazo.scenelib.activity.web.urlprocessor;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.utils.DeepLinkUtil;

public class DeepLinkUrlProcessor implements UrlOverrideLoadingProcessor {
    @Override
    public boolean processUrl(IWebView view, String url) {
        if(!DeepLinkUtil.isLocalPath(url)){
            return false;
        }
        Context context = view.getContext();
        Intent intent = DeepLinkUtil.createViewIntent(context, url);
        if(intent != null) {
            DeepLinkUtil.startActivitySafely(context, intent);
            return true;
        }
        return false;
    }
}
