// Stand-in for the Tencent X5 web view SDK (IX5WebChromeClient), handed on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
