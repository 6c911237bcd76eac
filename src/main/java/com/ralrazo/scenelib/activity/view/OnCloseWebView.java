/*
 * Single callback used when a web page asks to close.
 */
package com.ralrazo.scenelib.activity.view;

/**
 * 网页请求关闭当前页面时回调
 */
public interface OnCloseWebView {
    void onClose();
}
