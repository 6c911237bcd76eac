// Stand-in for the Tencent X5 web view SDK (WebSettings), handed on to android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        this.s = settings;
    }

    public void setTextZoom(int v) {
        s.setTextZoom(v);
    }

    public void setJavaScriptEnabled(boolean v) {
        s.setJavaScriptEnabled(v);
    }

    public boolean getJavaScriptEnabled() {
        return s.getJavaScriptEnabled();
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean v) {
        s.setJavaScriptCanOpenWindowsAutomatically(v);
    }

    public void setAllowFileAccess(boolean v) {
        s.setAllowFileAccess(v);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm v) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(v.name()));
    }

    public void setPluginState(PluginState v) {
        s.setPluginState(android.webkit.WebSettings.PluginState.valueOf(v.name()));
    }

    public void setDomStorageEnabled(boolean v) {
        s.setDomStorageEnabled(v);
    }

    public void setDatabaseEnabled(boolean v) {
        s.setDatabaseEnabled(v);
    }

    public void setGeolocationEnabled(boolean v) {
        s.setGeolocationEnabled(v);
    }

    public void setGeolocationDatabasePath(String v) {
        s.setGeolocationDatabasePath(v);
    }

    public void setSavePassword(boolean v) {
        s.setSavePassword(v);
    }

    public void setSaveFormData(boolean v) {
        s.setSaveFormData(v);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean v) {
        s.setAllowUniversalAccessFromFileURLs(v);
    }

    public void setAllowFileAccessFromFileURLs(boolean v) {
        s.setAllowFileAccessFromFileURLs(v);
    }

    public void setUseWideViewPort(boolean v) {
        s.setUseWideViewPort(v);
    }

    public void setLoadWithOverviewMode(boolean v) {
        s.setLoadWithOverviewMode(v);
    }

    public void setAppCacheEnabled(boolean v) {
        s.setAppCacheEnabled(v);
    }

    public void setAppCacheMaxSize(long v) {
        s.setAppCacheMaxSize(v);
    }

    public void setSupportZoom(boolean v) {
        s.setSupportZoom(v);
    }

    public void setSupportMultipleWindows(boolean v) {
        s.setSupportMultipleWindows(v);
    }

    public void setDisplayZoomControls(boolean v) {
        s.setDisplayZoomControls(v);
    }

    public void setMixedContentMode(int v) {
        s.setMixedContentMode(v);
    }

    public void setCacheMode(int v) {
        s.setCacheMode(v);
    }
}
