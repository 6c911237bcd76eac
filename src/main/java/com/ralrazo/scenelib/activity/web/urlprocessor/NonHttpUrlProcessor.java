/*
 * Handles links the web view should not load itself. http, https, javascript and about return
 * false so loading goes on; every other link is sent to the system as an intent and consumed.
 */
package com.ralrazo.scenelib.activity.web.urlprocessor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrazo.scenelib.activity.view.IWebView;

/**
 * 非 http(s) 地址（如 tel:、weixin:）交给系统打开，不在网页中加载
 */
public class NonHttpUrlProcessor implements UrlOverrideLoadingProcessor {
    @Override
    public boolean processUrl(IWebView view, String url) {
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")
                || lower.startsWith("javascript:") || lower.startsWith("about:")) {
            return false;
        }
        Context context = view.getContext();
        try {
            Intent intent = lower.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The component and selector are cleared and BROWSABLE is added, so the intent only
            // resolves to activities that accept browser-launched intents.
            if (lower.startsWith("intent:")) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when no app takes the link, so the page never tries to load it.
        return true;
    }
}
