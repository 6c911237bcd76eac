// Stand-in for the Tencent X5 web view SDK (SslError), handed on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();
}
