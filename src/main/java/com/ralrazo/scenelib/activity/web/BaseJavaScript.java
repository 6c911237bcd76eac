/*
 * Exposes methods that page script can call to download, log in and share. Every URL load goes
 * through a Handler, so it runs on the thread that built this object. loadUrl sends message 0,
 * which first offers the URL to the client's processors and loads it only if none claims it.
 * refresh sends message 1, which loads directly. Login reloads the page with signed session
 * parameters from setEventsUrlParam. The web view and client are shared with the caller and are
 * used by every script call.
 */
package com.ralrazo.scenelib.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.scenelib.activity.view.IWebView;
import com.jalveDex.CUIProxy;
import com.jalveDex.listener.ResultListener;
import com.jalveDex.module.CUILogin;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;

public class BaseJavaScript implements JavaScriptIFC {

    public IWebView webView;

    public BaseWebClient webClient;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object. JavascriptInterface methods run on a WebView background thread, and
     * sending messages here moves the actual loads back to that Looper.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Stops when a processor handled the URL; an empty URL is dropped rather than
                    // loaded.
                    if (!webClient.processUrls(webView, msg.obj.toString())) {
                        String url = msg.obj.toString();
                        if (!TextUtils.isEmpty(url))
                            webView.loadUrl(url);
                    }
                    break;
                case 1:
                    webView.loadUrl(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }

    };

    public BaseJavaScript(IWebView webView, BaseWebClient webClient) {
        this.webView = webView;
        this.webClient = webClient;
    }

    /**
     * Only the last argument is used. A URL whose parsed action code is 9 becomes an in-app intent
     * marked with "submit". NEW_TASK is added because the web view's context need not be an
     * Activity. Any other URL goes to the shared download path, which may show a permission dialog
     * instead.
     */
    @JavascriptInterface
    public void HdDownApp(String StrID, String ApkId, String ApiType, String IconUrl, String downUrl) {
        Context context = webView.getContext();
        UrlParse up = new UrlParse(downUrl);
        int cact = JumpUrlControl.parseCAct(up);
        if(cact == 9){
            Intent intent = JumpUrlControl.createIntentFromUrl(context, downUrl);
            if(intent != null){
                intent.putExtra("submit", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return;
        }
        Log.i("BaseJavaScript", "downUrl =" + downUrl);
        BaseWebClient.startDownload(downUrl, context);
    }

    /**
     * Logged-out users get the login flow, and the page reloads only on success. Logged-in users
     * reload at once. Either way the reload carries fresh session parameters.
     */
    @JavascriptInterface
    public void HdLogin(){
        Context context = webView.getContext();
        CUILogin cuiLogin = CUIProxy.getLogin();
        if(!cuiLogin.isLogin()){
            cuiLogin.login(context, new ResultListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    if(isSuccess){
                        String url = webView.getUrl();
                        reload(webView.getContext(), url);
                        showToast("登录成功");
                    }
                }
            });
        } else{
            String url = webView.getUrl();
            reload(context, url);
            showToast("已登录");
        }

    }

    /**
     * Maps the page's style codes to platform codes: 1→1, 2→2, 3→5, 4→4, 5→3. Style 0 and any
     * unknown style share the page as a web link.
     */
    @JavascriptInterface
    public void HdShare(int style, String title, String text, String imgUrl, String targetUrl){
        Context context = webView.getContext();
        switch (style){
            case 0:
                CUIProxy.getShare().shareWebPage(context, title, text, targetUrl, imgUrl, null);
                break;
            case 1:
                CUIProxy.getShare().shareToPlatform(context, 1,
                        title, text, imgUrl, targetUrl);
                break;
            case 2:
                CUIProxy.getShare().shareToPlatform(context, 2,
                        title, text, imgUrl, targetUrl);
                break;
            case 3:
                CUIProxy.getShare().shareToPlatform(context, 5,
                        title, text, imgUrl, targetUrl);
                break;
            case 4:
                CUIProxy.getShare().shareToPlatform(context, 4,
                        title, text, imgUrl, targetUrl);
                break;
            case 5:
                CUIProxy.getShare().shareToPlatform(context, 3,
                        title, text, imgUrl, targetUrl);
                break;
            default:
                CUIProxy.getShare().shareWebPage(context, title, text, targetUrl, imgUrl, null);
                break;
        }
    }

    /**
     * Goes through loadUrl rather than refresh, so the rebuilt URL is still offered to the
     * processors.
     */
    private void reload(Context context, String url) {
        UrlParse up = new UrlParse(url);
        setEventsUrlParam(up, context);
        loadUrl(up.toString());
    }

    /**
     * Adds sdktype=1, timestamp, token and sessionid, which is empty when logged out, and then a
     * checkcode. The same timestamp value feeds both the parameter and the digest, so the two
     * always agree. Each call produces a new timestamp.
     */
    public static void setEventsUrlParam(UrlParse up, Context context) {
        int type = 1;
        up.addParam("sdktype",
                String.valueOf(type));

        long currentTimeMills = System.currentTimeMillis();
        up.addParam("timestamp", "" + currentTimeMills);

        CUILogin login = CUIProxy.getLogin();
        up.addParam("token", login.getToken());

        if (login.isLogin()) {
            up.addParam("sessionid", login.getSessionId());
        } else {
            up.addParam("sessionid", "");
        }

        // checkcode signs the request values together with a fixed salt
        String checkcode = ComfunHelp.md5HexCase(
                SystemVal.deviceName + "4" + SystemVal.networkKey +
                        CUIProxy.getAppConfig().getChannel(context)
                        + SystemVal.cityCode + currentTimeMills + "CHECKCODE_SALT", false);
        up.addParam("checkcode", checkcode);
    }

    /**
     * Bypasses the URL processors; use loadUrl when the URL might need special handling.
     */
    public void refresh(String url) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    public void loadUrl(String url) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; failures, such as no matching app, are
     * only printed.
     */
    public void startActivity(String url) {
        try {
            Context context = this.webView.getContext();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ShowToast")
    public void showToast(String msg) {
        // Null messages are ignored.
        if (msg == null) {
            return;
        }
        ToastUtil.makeText(webView.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
