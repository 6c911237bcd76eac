/*
 * Receives WebView download requests with URL, headers, MIME type and size.
 */
package com.ralrazo.scenelib.activity.view;

public interface IDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
