/*
 * A base class for extensions that the activity creates by reflection from an extra. load binds
 * the activity and the title bar's right-side container, then calls init. Subclasses use reloadUrl
 * and setUrl, which delegate to loadNewUrl and updateUrl. getActivity returns null until load has
 * run.
 */
package com.ralrazo.scenelib.activity.web;

import android.app.Activity;
import android.widget.LinearLayout;

import com.jalveDex.commonDialog.R;

public abstract class WebViewExtendController {

    private WebViewActivityForJS webViewActivity;

    private LinearLayout navigationRightRoot;

    /**
     * 加载时调用
     */
    public abstract void init();

    /**
     * 对应的Activity
     */
    public final Activity getActivity() {
        return webViewActivity;
    }

    /**
     * 标题栏右侧的容器视图
     */
    public final LinearLayout getNavigationRightRoot() {
        return navigationRightRoot;
    }

    /**
     * 获取加载的url地址
     */
    public final String getUrl() {
        return webViewActivity.getUrl();
    }

    /**
     * Runs from onCreate before the activity's views and web view are set up.
     */
    public final void load(final WebViewActivityForJS webViewActivity) {
        this.webViewActivity = webViewActivity;
        navigationRightRoot = (LinearLayout) webViewActivity.findViewById(R.id.right_layout);
        this.init();
    }

    /**
     * 重新加载地址
     */
    public final void reloadUrl(final String url) {
        webViewActivity.loadNewUrl(url);
    }

    /**
     * 设置地址
     */
    public final void setUrl(final String url) {
        webViewActivity.updateUrl(url);
    }

}
