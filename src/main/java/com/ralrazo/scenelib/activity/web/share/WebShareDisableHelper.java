/*
 * WebShareHelper variant that keeps the share view hidden: every visibility hook sets it to GONE,
 * and clicks and share content are ignored. isShareHidden reads the view's real visibility, so it
 * returns false only if other code has made the view visible.
 */
package com.ralrazo.scenelib.activity.web.share;

import android.view.View;

import com.ralrazo.scenelib.activity.view.IWebView;

public class WebShareDisableHelper implements WebShareHelper  {

    public View shareView;

    public WebShareDisableHelper(View shareView){
        this.shareView = shareView;
    }
    @Override
    public void setShareContent(String shareContent){}

    @Override
    public boolean isShareHidden() {
        return shareView.getVisibility() == View.GONE;
    }

    @Override
    public void onPageUrlChanged(String shareContent) {
        shareView.setVisibility(View.GONE);
    }

    @Override
    public void onShareClick(IWebView view) {
    }

    @Override
    public void hideShare(IWebView iWebView) {
        shareView.setVisibility(View.GONE);
    }

    @Override
    public void updateShareVisibility(IWebView iWebView, String url) {
        shareView.setVisibility(View.GONE);
    }

}
