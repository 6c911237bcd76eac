package com.ralrazo.UI.weather.view.card.tool;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.AppDownloadInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.web.InmobiWebViewClient;
import com.belnevio.mobomarket.download.helper.MD5Util;
import com.belnevio.mobomarket.download.helper.SystemConst;
import com.google.gson.Gson;
import com.nd.calendar.util.FileHelp;
import com.wireless.assistant.mobile.market.util.Base64;
import com.wireless.assistant.mobile.market.util.FileUtil;

import java.io.File;

public class SubmitViewShowTool {

    //{"html":"*********","onDownloaded":"*****","onInstalled":"*****"}
    public static void cacheSubmitView(String html, String onDownloaded, String onInstalled, String url) {
        if (TextUtils.isEmpty(html) || TextUtils.isEmpty(onDownloaded) || TextUtils.isEmpty(onInstalled) || TextUtils.isEmpty(url)) {
            return;
        }
        String path;

        String json = "{" + "\"html\":\"" + html + "\"," + "\"onDownloaded\":\"" + onDownloaded + "\"," + "\"onInstalled\":\"" + onInstalled + "\"}";

        path = MD5Util.md5OfString(url) + ".txt";

        File file = new File(SystemConst.appsDir, path);
        if (file.exists())
            file.delete();

        try {
            FileUtil.writeFile(file, json);
        } catch (Exception e) {
        }
    }
    /**
     * type 为 4 时执行 onInstalled，为 3 时执行 onDownloaded
     */
    public static void showCachedView(String url, int type) {
        if (url == null || url.isEmpty()) return;

        String ret = FileHelp.readFile(url);
        if (ret != null && !ret.isEmpty()) {
            Gson gson = new Gson();
            AppDownloadInfo adFileInfo = gson.fromJson(ret, AppDownloadInfo.class);
            if (adFileInfo != null) {

                if (type == 4) {
                    showHtmlPage(adFileInfo.html, adFileInfo.onInstalled);
                } else if (type == 3) {
                    showHtmlPage(adFileInfo.html, adFileInfo.onDownloaded);
                }
            }
        }

    }


    public static void showHtmlPage(String html, String script) {
        if (html == null || script == null) {
            Analytics.submitEvent(CalendarApp.appContext, 460038);
            return;
        }
        try {
            WebView webView = new WebView(CalendarApp.appContext);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDatabaseEnabled(false);
            webView.getSettings().setDomStorageEnabled(true);
            byte[] bHtml = Base64.decode(html);
            byte[] bScript = Base64.decode(script);
            String aHtml = new String(bHtml, "UTF-8");
            final String aScript = new String(bScript, "UTF-8");

            webView.setWebChromeClient(new WebChromeClient());
            WebViewClient wc = new InmobiWebViewClient(aScript);
            webView.setWebViewClient(wc);
            webView.loadDataWithBaseURL("", aHtml, "text/html", "UTF-8", "");

        } catch (Exception e) {
            e.printStackTrace();
            CrabSDK.uploadException(e);
        }
    }
}
