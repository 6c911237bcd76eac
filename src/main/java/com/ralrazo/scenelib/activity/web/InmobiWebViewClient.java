/*
 * Injects the given script into the first page that finishes loading, and never again. injected is
 * set whether or not a script was present, so later page loads do nothing.
 */
package com.ralrazo.scenelib.activity.web;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.nd.rj.common.util.ComfunHelp;

public class InmobiWebViewClient extends SupportHttpsWebViewClient {

    public String script;
    public boolean injected = false;

    public InmobiWebViewClient(String jsScript) {
        this.script = jsScript;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(!injected){
            if(!TextUtils.isEmpty(script)){
                // Below API 19 evaluateJavascript is not available, so the script is run by
                // loading a javascript: URL instead.
                if (!ComfunHelp.isApiAtLeast19()) {
                    String loadJavascript = "javascript:" + script;
                    view.loadUrl(loadJavascript);
                } else {
                    view.evaluateJavascript(script, null);
                }
            } else {
                // An empty script submits an analytics event instead of injecting anything.
                Analytics.submitEvent(CalendarApp.appContext, 460038);
            }
            injected = true;
        }
    }
}
