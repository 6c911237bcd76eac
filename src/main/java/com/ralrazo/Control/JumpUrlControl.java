/*
 * Turns action strings into jump targets and starts them. Action.getAction parses either a JSON
 * object or a bare URL carrying query parameters. The resulting Action feeds createJumpIntent,
 * which prefers a local deep link and otherwise opens WebViewActivityForJS with the action's
 * fields as extras. URL building, web-type checks and resolution hooks go to one shared JumpBase,
 * which getJumpBase creates lazily and setJumpBase can replace for every later call. Ad clicks go
 * through tryJumpForAd, which can try a plain URL intent before the ad-specific one.
 */
package com.ralrazo.Control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.ralrazo.utils.BitmapUtil;
import com.ralrazo.utils.DeepLinkUtil;
import com.jalveDex.bean.FavoriteInfo;
import com.dalneno.ad.DalnenoExtField;
import com.google.gson.Gson;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.ThreadUtil;

public class JumpUrlControl {
    public static JumpBase jumpBase;

    /**
     * Describes one jump target; getAction fills these fields either through Gson from JSON or by
     * hand from URL query parameters, and cAct stays -1 when no value is found.
     */
    public static class Action {
        public static final int CONTENT_DEFAULT = 0;
        public static final int CONTENT_HIDE_NAVIGATION = 3;
        public int cAct = -1;
        public boolean common = true;
        public boolean rewrite = true;
        public String url;
        public String deepLink;
        public String sohuLink;
        public String prefix;
        public FavoriteInfo favorite;
        public int content = 0;
        public String browser;
        public String videoDecode;
        public String wxMiniUsername;
        public String wxMiniPath;
        public String clickReport;
        public UrlParse urlParse;
        public boolean payWithLogin = false;//支付时候强制登录
        public boolean isOldProtocolData = false;
        public boolean antiHijacking = false;

        public static Action getAction(String actionData) {
            if (!TextUtils.isEmpty(actionData)) {
                Action info = null;
                if (actionData.indexOf("url\":") != -1 && actionData.indexOf("cAct\":") != -1) {
                    info = new Gson().fromJson(actionData, Action.class);
                    // urlParse must exist and isOldProtocolData must be cleared before
                    // getUrlForJumpToInnerWebview runs, because it reads both: with common true
                    // the url becomes the parser's string form, with common false it stays as
                    // given.
                    info.urlParse = new UrlParse(info.url);
                    info.isOldProtocolData = false;
                    info.url = info.getUrlForJumpToInnerWebview();
                    // A true flag from the JSON wins; otherwise the URL's payWithLogin parameter
                    // is read, and Boolean.parseBoolean gives true only for "true" in any letter
                    // case and false when the parameter is missing.
                    if(!info.payWithLogin){
                        info.payWithLogin = Boolean.parseBoolean(info.urlParse.getString("payWithLogin"));
                    }
                    // Same rule as payWithLogin: a JSON true wins, otherwise the antiHijacking
                    // query parameter decides.
                    if(!info.antiHijacking){
                        info.antiHijacking = Boolean.parseBoolean(info.urlParse.getString("antiHijacking"));
                    }
                } else {
                    info = new Action();
                    // Old protocol: every field comes from the URL's query parameters, with fixed
                    // defaults for rewrite, common and the empty link fields; antiHijacking is not
                    // read on this path.
                    UrlParse urlParse = new UrlParse(actionData);
                    int cAct = parseCAct(urlParse);
                    info.cAct = cAct;
                    info.rewrite = true;
                    info.url = actionData;
                    info.common = true;
                    info.prefix = "";
                    info.isOldProtocolData = true;
                    info.urlParse = urlParse;
                    info.deepLink = "";
                    info.sohuLink = "";
                    info.browser = urlParse.getString("browser");
                    info.videoDecode = urlParse.getString("videoDecode");
                    info.wxMiniUsername = urlParse.getString("wxMiniUsername");
                    info.wxMiniPath = urlParse.getString("wxMiniPath");
                    info.payWithLogin = Boolean.parseBoolean(urlParse.getString("payWithLogin"));
                    info.clickReport = "";
                    // onUrlResolved runs after the fields are filled and before the url rewrite
                    // below, so the JumpBase sees the populated Action together with the raw
                    // input.
                    getJumpBase().onUrlResolved(info, actionData);
                    // Only cAct values that JumpBase reports as web action types get the url
                    // replaced by the parser's string form; all others keep the raw input.
                    if (canJumpByCAct(info.cAct)) {
                        info.url = urlParse.toString();
                    }
                }
                return info;
            }
            return null;
        }

        /**
         * Delegates to the shared JumpBase; createJumpIntent passes this result as "srcUrl" next
         * to the stored url.
         */
        public String getUrl(Context context) {
            return getJumpBase().buildUrl(context, this);
        }

        public String getUrlForJumpToInnerWebview() {
            if (isOldProtocolData || !common) {
                return url;
            } else {
                return urlParse.toString();
            }
        }

        public UrlParse getUrlParse() {
            return urlParse;
        }
    }

    /**
     * Local deep links win: if deepLink is a local path and DeepLinkUtil returns an intent, that
     * intent is returned without any extras. Otherwise, or when it returns null, the web activity
     * intent is built, and favorite is added only when set.
     */
    public static Intent createJumpIntent(Context context, Action action) {
        Intent intent = null;
        if (DeepLinkUtil.isLocalPath(action.deepLink)) {
            intent = DeepLinkUtil.createViewIntent(context, action.deepLink);
        }
        if (intent == null) {
            intent = new Intent(context, WebViewActivityForJS.class);
            intent.putExtra("ActCode", action.cAct);
            intent.putExtra("URL", action.url);
            intent.putExtra("srcUrl", action.getUrl(context));
            intent.putExtra("content", action.content);
            intent.putExtra("browser", action.browser);
            intent.putExtra("videoDecode", action.videoDecode);
            intent.putExtra("pay_with_login", action.payWithLogin);
            intent.putExtra("anti_hijacking",action.antiHijacking);
            if (action.favorite != null) {
                intent.putExtra("favorite", action.favorite);
            }
        }
        return intent;
    }

    /**
     * Marks an intent with the "KEY_INVALID_CACT" extra; isValidIntent rejects any intent carrying
     * that key, whatever its value. A null intent is ignored.
     */
    public static void setInvalidCact(Intent intent, int cact) {
        if (intent != null) {
            intent.putExtra("KEY_INVALID_CACT", cact);
        }
    }

    /**
     * Returns -1 for a null parser, a missing or empty value, or text that is not an integer;
     * spaces are trimmed first, so " 12 " gives 12 and "abc" gives -1.
     */
    public static int parseCAct(UrlParse urlParse) {
        if (urlParse == null) {
            return -1;
        }
        try {
            String strCact = urlParse.getString("cAct");
            if (!TextUtils.isEmpty(strCact)) {
                return Integer.valueOf(strCact.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Double-checked lazy creation of the default JumpBase; the lock is only taken while none
     * exists yet.
     */
    public static JumpBase getJumpBase() {
        if (jumpBase == null){
            synchronized (JumpUrlControl.class){
                if (jumpBase == null){
                    jumpBase = new JumpBase();
                }
            }
        }
        return jumpBase;
    }

    public static Intent createIntentFromUrl(Context context, String url) {
        Intent intent = getJumpBase().buildIntentFromUrl(context, url);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as a service or the application context.
        if (intent != null && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void setJumpBase(JumpBase jumpBase) {
        JumpUrlControl.jumpBase = jumpBase;
    }

    public static boolean isValidIntent(Intent intent) {
        Bundle bundle;
        if (intent == null || intent.getExtras() == null || (bundle = intent.getExtras()) == null) {
            return false;
        }
        if (bundle.containsKey("KEY_INVALID_CACT")) {
            return false;
        }
        return true;
    }

    public static boolean canJumpByCAct(int cact) {
        return getJumpBase().isWebActionType(cact);
    }

    /**
     * @return true成功
     */
    public static boolean tryJumpForAd(Context context, String url, Object adItem) {
        // Returns false for a null context or for an ad item that DalnenoAdJumpHelper cannot
        // convert to an ext field.
        if (context == null) {
            return false;
        }
        DalnenoExtField adField = DalnenoAdJumpHelper.toDalnenoExtField(adItem);
        if (adField == null) {
            return false;
        }
        // Unless isAdType parses as true, the plain URL intent is tried first. If that start
        // fails, or the item is an ad type, the intent built from the ad fields is tried, and the
        // result tells whether either start succeeded.
        if (!Boolean.parseBoolean(adField.isAdType)) {
            Intent intent = createIntentFromUrl(context, url);
            if (DalnenoAdJumpHelper.startActivitySafely(context, intent, adItem, url)) {
                return true;
            }
        }
        Intent intent = DalnenoAdJumpHelper.buildJumpIntent(context, adField, url);
        if (DalnenoAdJumpHelper.startActivitySafely(context, intent, adItem, url)) {
            return true;
        }
        return false;
    }

    /**
     * Strips the parameters named in the comma-separated "del" value and then "del" itself before
     * HttpToolKit.appendParams merges in url. For del="a,b", the parameters a, b and del are
     * removed. The passed parser is changed in place and its string form returned.
     */
    public static String buildUrlWithoutDel(UrlParse urlParse, String url) {
        String urlStr = null;
        String del = urlParse.getString("del");
        if (!TextUtils.isEmpty(del)) {
            String[] items = del.split(",");
            for (int i = 0; i < items.length; i++) {
                urlParse.removeParam(items[i]);
            }
            urlParse.removeParam("del");
        }
        HttpToolKit.appendParams(urlParse, url);
        urlStr = urlParse.toString();
        return urlStr;
    }

    public static void downloadQrCode(final Context context, final String image) {
        // The name is the MD5 hex of the image source plus ".png", so the same source always maps
        // to the same file name.
        final String fileName = ComfunHelp.md5Hex(image)+".png";
        // Decoding and saving run on a pool thread, and the outcome is posted back to the main
        // thread because the toast and the activity start are UI work.
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                boolean success = BitmapUtil.saveBitmapToGallery(context, BitmapUtil.decodeBitmapFromSource(image), fileName);
                final boolean finalSuccess = success;
                ThreadUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if(finalSuccess){
                            openWeChat(context);
                        }else{
                            ToastUtil.makeText(context, "下载二维码失败" , Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //打开微信
    public static void openWeChat(Context context) {
        try {
            // A null launch intent means the package is not installed. Any exception while
            // starting shows the same toast.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                ToastUtil.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same behaviour as tryJumpForAd, offered as a second entry point.
     */
    public static boolean handleAdClick(Context context, String url, Object adItem) {
        return tryJumpForAd(context, url, adItem);
    }
}
