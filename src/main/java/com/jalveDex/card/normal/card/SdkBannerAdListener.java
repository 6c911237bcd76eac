/*
 * Extends the base listener for a banner placed inside a host view. Showing and hiding are relayed
 * to an optional show listener, and clicks go to an optional click listener. When the ad appears,
 * it finds the first WebView inside the host, forces its text zoom to 100 and remembers it so
 * onDestory can tear it down later. On close it zeroes the host's top margin, and on failure it
 * zeroes the host's padding.
 */
package com.jalveDex.card.normal.card;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class SdkBannerAdListener extends SdkAdListener{
    private WeakReference<WebView> webViewWr;
    /**
     * Weak reference: the caller must keep its own strong reference to the show listener, or
     * show() and hide() are silently skipped once it is collected. It stays null when no listener
     * was given.
     */
    private WeakReference<AdBannerShowListener> showListenerWr;
    private WeakReference<View> viewWr;
    private AdBannerClickListener onClickListener;
    public SdkBannerAdListener(View view,String dalnenoAdPid,AdBannerShowListener showListener) {
        super(view.getContext(), dalnenoAdPid);
        viewWr=new WeakReference<>(view);
        if(showListener!=null){
            showListenerWr=new WeakReference<>(showListener);
        }
    }

    /**
     * Depth-first search in child order; returns the first WebView found and caches it in
     * webViewWr, or returns null when the tree has none.
     */
    private WebView findWebView(ViewGroup view){
        if(view==null){
            return null;
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            if (v instanceof WebView) {
                webViewWr=new WeakReference<>((WebView) v);
                return (WebView) v;
            } else if (v instanceof ViewGroup) {
                WebView tmp=findWebView((ViewGroup) v);
                if(tmp!=null){
                    webViewWr=new WeakReference<>(tmp);
                    return tmp;
                }
            }
        }
        return null;
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
        if (onClickListener != null) {
            onClickListener.onClick();
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if(showListenerWr != null && showListenerWr.get() != null) {
            showListenerWr.get().hide();
        }
        if(viewWr == null){
            return;
        }
        View view=viewWr.get();
        if(view == null){
            return;
        }
        // Assumes the host's layout params are margin params; any other type makes this cast throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)view.getLayoutParams();
        if(lp!=null){
            lp.topMargin =0;
            view.setLayoutParams(lp);
        }
    }

    @Override
    public void onAdFailed(String string) {
        super.onAdFailed(string);
        if(showListenerWr != null && showListenerWr.get() != null) {
            showListenerWr.get().hide();
        }
        if(viewWr == null){
            return;
        }
        View view=viewWr.get();
        if(view == null){
            return;
        }
        view.setPadding(0,0,0,0);
    }

    @Override
    public void onAdPresent() {
        if(showListenerWr != null && showListenerWr.get() != null) {
            showListenerWr.get().show();
        }
        if(viewWr == null){
            return;
        }
        View v=viewWr.get();
        if(v == null){
            return;
        }
        // The host view must be a ViewGroup for this cast to succeed.
        WebView webView=findWebView((ViewGroup)v);
        if(webView==null){
            return;
        }
        // Fixed at 100 so the system font-size setting does not scale the ad page's text.
        webView.getSettings().setTextZoom(100);
    }

    /**
     * 销毁WebView
     */
    public void onDestory(){
        // Stays null until onAdPresent has found a WebView, so calling this earlier does nothing.
        if(webViewWr == null){
            return;
        }
        WebView wv=webViewWr.get();
        if(wv == null){
            return;
        }
        wv.removeAllViews();
        wv.destroy();
    }

    public void setOnClickListener(AdBannerClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface AdBannerShowListener{
        void show();
        void hide();
    }


    public interface AdBannerClickListener{
        void onClick();
    }
}
