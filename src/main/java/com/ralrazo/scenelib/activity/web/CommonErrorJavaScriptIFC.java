/*
 * Reloads a fixed URL into a web view. refresh sends message 0 carrying the URL given at
 * construction, and the handler loads it on the Looper of the thread that created this object. A
 * null URL is skipped.
 */
package com.ralrazo.scenelib.activity.web;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

public class CommonErrorJavaScriptIFC implements JavaScriptIFC{

    public String url = null;
    public WebView webView = null;

    public CommonErrorJavaScriptIFC(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(msg.obj != null){
                        webView.loadUrl(msg.obj.toString());
                    }
                    break;
            }
        }

    };

    public void refresh() {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = url;
        handler.sendMessage(msg);
    }
}
