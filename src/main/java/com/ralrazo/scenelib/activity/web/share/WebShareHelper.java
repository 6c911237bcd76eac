/*
 * Contract for a web page's share button: visibility updates on URL changes, stored share content,
 * and click handling.
 */
package com.ralrazo.scenelib.activity.web.share;

import com.ralrazo.scenelib.activity.view.IWebView;

public interface WebShareHelper {
    void onShareClick(IWebView view);
    void setShareContent(String shareContent);
    boolean isShareHidden();
    void hideShare(IWebView iWebView);
    void updateShareVisibility(IWebView iWebView,String url);
    void onPageUrlChanged(String shareContent);
}
