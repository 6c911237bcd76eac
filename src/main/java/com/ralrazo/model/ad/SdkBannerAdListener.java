/*
 * Extends the shared ad listener with handling for a banner container view. It clears spacing when
 * the ad closes or fails, fixes the text zoom of the WebView inside the banner when the ad
 * appears, and can later destroy that WebView through onDestory.
 */
package com.ralrazo.model.ad;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class SdkBannerAdListener extends SdkAdListener {
  private WeakReference<WebView> webViewWr;
  private WeakReference<View> viewWr;

  public SdkBannerAdListener(View view, String dalnenoAdPid) {
    super(view.getContext(), dalnenoAdPid);
    this.viewWr = new WeakReference<>(view);
  }

  /**
   * Depth-first search that returns the first WebView found; a match found inside a nested group
   * is also stored in webViewWr, which onDestory uses.
   */
  private WebView findWebView(ViewGroup viewGroup) {
    if (viewGroup == null) {
      return null;
    }
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      if (child instanceof WebView) {
        return (WebView) child;
      } else if (child instanceof ViewGroup) {
        WebView result = findWebView((ViewGroup) child);
        if (result != null) {
          webViewWr = new WeakReference<>(result);
          return result;
        }
      }
    }
    return null;
  }

  /**
   * The cast below requires the view's layout params to be margin params, and it throws otherwise.
   */
  @Override
  public void onAdClosed() {
    super.onAdClosed();
    if (viewWr == null) {
      return;
    }
    final View v = viewWr.get();
    if (v == null) {
      return;
    }
    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = 0;
  }

  @Override
  public void onAdFailed(String s) {
    super.onAdFailed(s);
    if (viewWr == null) {
      return;
    }
    final View v = viewWr.get();
    if (v == null) {
      return;
    }
    v.setPadding(0, 0, 0, 0);
  }

  @Override
  public void onAdPresent() {
    if (viewWr == null) {
      return;
    }
    final View v = viewWr.get();
    if (v == null) {
      return;
    }
    // Casts the stored view to ViewGroup, so the view passed to the constructor must be a
    // container for this to succeed.
    final WebView webView = findWebView((ViewGroup) v);
    if (webView == null) {
      return;
    }
    // A zoom of 100 percent stops the system font-size setting from scaling the ad's web text.
    webView.getSettings().setTextZoom(100);
  }

  /**
   * Does nothing unless onAdPresent stored a WebView found below a nested child group.
   */
  public void onDestory(){
    if (webViewWr == null) {
      return;
    }
    final WebView v = webViewWr.get();
    if (v == null) {
      return;
    }
    v.removeAllViews();
    v.destroy();
  }
}
