// Stand-in for the Tencent X5 web view SDK (ValueCallback), handed on to android.webkit.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
