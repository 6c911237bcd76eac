/*
 * Two helpers for web pages. One appends an installed flag for the package in YUEDONG_PACKAGE to a
 * URL. The other tags a WebView's user agent with this app's package name and version for http and
 * https URLs.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页地址相关处理
 */
public class WebUrlTools {
    public static final String YUEDONG_PACKAGE = "com.yuedong.sport";

    /**
     * 在地址后加上计步应用是否已安装(installed=1/0)
     */
    public static String yuedongInstalled(Context context, String url) {
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes installed = false.
            context.getPackageManager().getPackageInfo(YUEDONG_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        // Example: page.html becomes page.html?installed=1, and page?a=2 becomes
        // page?a=2&installed=0. url must not be null.
        return url + (url.contains("?") ? "&" : "?") + "installed=" + (installed ? 1 : 0);
    }

    /**
     * 网页地址为 http(s) 时在 UserAgent 中加入应用的包名和版本，返回是否仍需处理
     */
    public static boolean baseInfoAuthority(View view, String url) {
        // startsWith("http") also matches https. Views that are not WebViews, null URLs and other
        // schemes are returned true without changes.
        if (!(view instanceof WebView) || url == null || !url.startsWith("http")) {
            return true;
        }
        Context context = view.getContext();
        WebSettings settings = ((WebView) view).getSettings();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Appends " <package>/<version>" to the user agent the WebView currently has. A failed
        // version lookup leaves it as "<package>/".
        settings.setUserAgentString(settings.getUserAgentString() + " " + context.getPackageName() + "/" + version);
        return false;
    }
}
