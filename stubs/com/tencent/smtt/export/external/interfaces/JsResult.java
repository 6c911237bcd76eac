// Stand-in for the Tencent X5 web view SDK (JsResult), handed on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
