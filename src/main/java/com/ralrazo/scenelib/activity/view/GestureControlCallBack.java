/*
 * Callback pair for fast upward and downward scrolls in a web page.
 */
package com.ralrazo.scenelib.activity.view;

/**
 * 网页快速上下滑动时回调
 */
public interface GestureControlCallBack {
    void onScrollUp();

    void onScrollDown();
}
