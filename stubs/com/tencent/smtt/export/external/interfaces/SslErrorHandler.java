// Stand-in for the Tencent X5 web view SDK (SslErrorHandler), handed on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
