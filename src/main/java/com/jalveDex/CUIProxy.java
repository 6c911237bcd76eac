/*
 * Acts as a static service locator for the UI layer: the host app hands its module implementations
 * to init once, and the rest of the code reaches them through the static getters. Until init runs,
 * each module getter other than getFont returns null, and getContext does too; showMessage and
 * reportError check for that and then do nothing. init replaces each null argument with a default
 * implementation and then prepares the database and the file-provider authority. The nested
 * FileChooser and prepareHttps are small helpers for web-page file uploads and HTTPS setup.
 */
package com.jalveDex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.FileProviderUtil;
import com.jalveDex.database.DataBaseModule;
import com.jalveDex.module.CUIAdLoader;
import com.jalveDex.module.CUIAdLoaderDefault;
import com.jalveDex.module.CUIAppConfig;
import com.jalveDex.module.CUIAppConfigDefault;
import com.jalveDex.module.CUIAppFunc;
import com.jalveDex.module.CUIAppFuncDefault;
import com.jalveDex.module.CUICoustoDefault;
import com.jalveDex.module.CUIFont;
import com.jalveDex.module.CUIFontDefault;
import com.jalveDex.module.CUIFortune;
import com.jalveDex.module.CUIFortuneDefault;
import com.jalveDex.module.CUILogin;
import com.jalveDex.module.CUILoginDefault;
import com.jalveDex.module.CUIRouter;
import com.jalveDex.module.CUIRouterDefault;
import com.jalveDex.module.CUIShare;
import com.jalveDex.module.CUIShareDefault;
import com.jalveDex.module.CUITheme;
import com.jalveDex.module.CUIThemeDefault;
import com.jalveDex.module.ICuiCoustoModule;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class CUIProxy {
    /**
     * Set by init to the Context it receives; it stays null until init runs.
     */
    public static Context context;
    /**
     * The only module that has a value before init; setFont replaces it, and init leaves it
     * untouched.
     */
    public static CUIFont font = new CUIFontDefault();

    public static CUIAppFunc appFunc;
    public static CUIShare share;
    public static ICuiCoustoModule custoModule;
    public static CUIRouter router;
    public static CUIAdLoader adLoader;
    public static CUITheme theme;
    public static CUILogin login;
    public static CUIAppConfig appConfig;
    public static CUIFortune fortune;
    public static CUIProxy instance = new CUIProxy();
    public static FileChooser fileChooser = new FileChooser();

    public static CUIProxy getInstance() {
        return instance;
    }

    public static FileChooser getFileChooser() {
        return fileChooser;
    }

    public static Context getContext() {
        return context;
    }

    public static CUIFont getFont() {
        return font;
    }

    public static CUIAppFunc getAppFunc() {
        return appFunc;
    }

    public static CUIShare getShare() {
        return share;
    }

    public static ICuiCoustoModule getCustoModule() {
        return custoModule;
    }

    public static CUIRouter getRouter() {
        return router;
    }

    public static CUIAdLoader getAdLoader() {
        return adLoader;
    }

    public static CUITheme getTheme() {
        return theme;
    }

    public static CUILogin getLogin() {
        return login;
    }

    public static CUIAppConfig getAppConfig() {
        return appConfig;
    }

    public static CUIFortune getFortune() {
        return fortune;
    }

    /**
     * Call this once at startup, before any screen uses the getters. Each null module is replaced
     * by its default class, so callers can pass only the modules they customise. Order matters at
     * the end: setAuthority reads CUIProxy.appConfig, the field assigned above, so a null
     * appConfig argument still yields the default implementation's channel rather than a null
     * dereference.
     */
    public static void init(Context applicationContext,
                            CUIAppFunc appFunc,
                            CUIShare share,
                            ICuiCoustoModule custoModule,
                            CUIRouter router,
                            CUIAdLoader adLoader,
                            CUITheme theme,
                            CUILogin login,
                            CUIAppConfig appConfig,
                            CUIFortune fortune) {
        context = applicationContext;
        CUIProxy.appFunc = appFunc != null ? appFunc : new CUIAppFuncDefault();
        CUIProxy.share = share != null ? share : new CUIShareDefault();
        CUIProxy.custoModule = custoModule != null ? custoModule : new CUICoustoDefault();
        CUIProxy.router = router != null ? router : new CUIRouterDefault();
        CUIProxy.adLoader = adLoader != null ? adLoader : new CUIAdLoaderDefault();
        CUIProxy.theme = theme != null ? theme : new CUIThemeDefault();
        CUIProxy.login = login != null ? login : new CUILoginDefault();
        CUIProxy.appConfig = appConfig != null ? appConfig : new CUIAppConfigDefault();
        CUIProxy.fortune = fortune != null ? fortune : new CUIFortuneDefault();
        DataBaseModule.initDatabase(applicationContext);
        FileProviderUtil.setAuthority(CUIProxy.appConfig.getAppChannel());
    }

    public static void showMessageResId(Context context, int resId) {
        showMessage(context, resId, null);
    }

    /**
     * Toasts go through the app-function module; before init that module is null and the call is
     * dropped. showMessageResId passes a null message.
     */
    public static void showMessage(Context context, int resId, String message) {
        CUIAppFunc appFunc = CUIProxy.appFunc;
        if (appFunc != null) {
            appFunc.showToast(context, resId, message);
        }
    }

    /** 统计事件 */
    public static void onEvent(Context context, int eventId) {
        Analytics.submitEvent(context, eventId);
    }

    /** https请求前使用系统默认证书校验的TLS连接 */
    public void prepareHttps() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 网页上传文件时打开系统文件选择，结果回到页面的onActivityResult */
    public static class FileChooser {
        /**
         * Only an Activity can receive the result, so with any other Context the method does
         * nothing and no chooser appears. The result comes back in that Activity's
         * onActivityResult with requestCode; any MIME type is accepted, and only openable content
         * is offered.
         */
        public void open(Context context, int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(Intent.createChooser(intent, null), requestCode);
            }
        }
    }

    public static void setFont(CUIFont font) {
        CUIProxy.font = font;
    }

    /**
     * Like showMessage, this does nothing until init has set appFunc.
     */
    public static void reportError(Context context, Exception e) {
        CUIAppFunc appFunc = CUIProxy.appFunc;
        if (appFunc != null) {
            appFunc.reportError(context, e);
        }
    }
}
