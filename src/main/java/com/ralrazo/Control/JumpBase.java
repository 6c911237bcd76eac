/*
 * Turns a JumpUrlControl.Action, chosen by its cAct code, into a URL, an Intent or a direct
 * operation. buildIntent opens cAct 5 with ACTION_VIEW, sends web types to
 * JumpUrlControl.createJumpIntent, and routes 702, 820, 703, 17 and 25 through JumpActionActivity,
 * which later calls performAction here. For cAct 820, encodeAfterLoginUrl packs another action as
 * Base64 JSON inside an afterLoginUrl query value, and openActionAfterLogin unpacks and opens it
 * once the user is logged in.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.scenelib.activity.web.BaseJavaScript;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.jalveDex.CUIProxy;
import com.jalveDex.listener.ResultListener;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;

public class JumpBase {

    public void onUrlResolved(JumpUrlControl.Action action, String url) {
    }

    public String buildUrl(Context context, JumpUrlControl.Action action) {
        String url = null;
        if (action == null) {
            return url;
        }

        // There are three outcomes. With none of the three flags set, action.url is returned as
        // is. With rewrite set and neither isOldProtocolData nor common set, urlParse.buildUrl()
        // is used without the prefix. Any other mix builds from urlParse with action.prefix.
        if (action.isOldProtocolData || action.rewrite || action.common) {
            if (action.isOldProtocolData || !action.rewrite || action.common) {
                // cAct 5 builds through JumpUrlControl.buildUrlWithoutDel; for web types, event
                // params are first added to urlParse.
                if (action.cAct == 5) {
                    UrlParse app = action.urlParse;
                    return JumpUrlControl.buildUrlWithoutDel(app, action.prefix);
                } else {
                    int cAct = action.cAct;
                    if (isWebActionType(cAct)) {
                        BaseJavaScript.setEventsUrlParam(action.urlParse, context);
                    }
                    return action.urlParse.buildUrlWithPrefix(action.prefix);
                }
            } else {
                return action.urlParse.buildUrl();
            }
        } else {
            url = action.url;
            return url;
        }
    }

    public Intent buildIntent(Context context, JumpUrlControl.Action action) {
        action.getUrlParse();
        int cAct = action.cAct;
        // A cAct of -1 yields no intent, and so does any code matched by neither the switch nor
        // isWebActionType.
        if (cAct == -1) {
            return null;
        }
        String url = action.getUrl(context);
        Intent intent = null;
        switch (cAct) {
            case 5:
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            case 702:
            case 820:
            case 703:
            case 17:
            case 25:
                intent = JumpActionActivity.newIntent(context, action);
                break;
        }

        // The web codes 9, 4, 21, 522 and 24 share no value with the switch cases, so this only
        // fills the intent for those codes.
        if (isWebActionType(cAct)) {
            intent = JumpUrlControl.createJumpIntent(context, action);
        }

        return intent;
    }

    public Intent buildIntentFromUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The string is parsed straight into an Action; null means it could not be read.
        JumpUrlControl.Action action = JumpUrlControl.Action.getAction(url);
        if (action == null) {
            return null;
        }
        return buildIntent(context, action);
    }

    public void performAction(final Context context, final JumpUrlControl.Action action) {
        UrlParse urlParse = action.getUrlParse();
        switch (action.cAct) {
            case 17:
                // The dialog is skipped only when isShowDialog is exactly "false", and that param
                // is then removed from urlParse; if the param is absent or has any other value,
                // the dialog is shown.
                boolean needShowDialog = false;
                if (urlParse.hasKey("isShowDialog") && urlParse.getString("isShowDialog").equals("false"))
                    urlParse.removeParam("isShowDialog");
                else {
                    needShowDialog = true;
                }
                String url = action.getUrl(context);
                CUIProxy.getAppFunc().openPage(context, url, needShowDialog);
                break;
            case 820:
                openActionAfterLogin(context, action);
                break;
            case 702:
                // After a successful login, a context that is a WebViewActivityForJS reloads its
                // starting URL; nothing else happens.
                CUIProxy.getLogin().login(context, new ResultListener() {
                    @Override
                    public void onResult(boolean isLogin) {
                        if (isLogin && context instanceof WebViewActivityForJS) {
                            ((WebViewActivityForJS) context).reloadInitialUrl();
                        }
                    }
                });
                break;
            case 25:
                // Both 25 and 703 need the named package installed; otherwise a short toast is
                // shown and nothing opens.
                if (!ComfunHelp.isPackageInstalled(context, "com.tencent.mm")) {
                    ToastUtil.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    CUIProxy.getRouter().openWxMiniProgram(context, action.wxMiniUsername, action.wxMiniPath);
                }
                break;
            case 703:
                if (!ComfunHelp.isPackageInstalled(context, "com.tencent.mm")) {
                    ToastUtil.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    JumpUrlControl.downloadQrCode(context, action.url);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps an action so it can be opened later. Its JSON is Base64 encoded, stored as the
     * afterLoginUrl query value, and placed in the url of a new cAct 820 action with common false,
     * which is returned as JSON. An IllegalArgumentException is logged and gives null.
     */
    public static String encodeAfterLoginUrl(JumpUrlControl.Action action) {
        try {
            String actionEncode = GsonUtils.toJson(action);
            byte[] bytes = Base64.encode(actionEncode.getBytes(), Base64.DEFAULT);
            String urlEncode = new String(bytes);
            UrlParse urlParse = new UrlParse();
            urlParse.addParam("afterLoginUrl", urlEncode);
            JumpUrlControl.Action loginAction = new JumpUrlControl.Action();
            loginAction.cAct = 820;
            loginAction.common = false;
            loginAction.url = "https://domain.com?" + urlParse.buildQuery();
            return GsonUtils.toJson(loginAction);
        } catch (IllegalArgumentException e) {
            Log.e("xxx", "", e);
        }
        return null;
    }
    public static String decodeAfterLoginUrl(JumpUrlControl.Action action) {
        final String afterLoginUrl = "afterLoginUrl";
        try {
            // Example: for a url holding "afterLoginUrl=X&k=v", start moves past the 13-character
            // key and the "=" to reach X, end stops at "&", and X is Base64 decoded. With no "&",
            // the value runs to the end of the url. A url without the key gives null.
            int start = action.url.indexOf(afterLoginUrl);
            if (start < 0) {
                return null;
            }
            // skip the key and the following '='
            int end = action.url.indexOf('&', start += afterLoginUrl.length() + 1);
            end = end < 0 ? action.url.length() : end;
            byte[] data = Base64.decode(action.url.substring(start, end), Base64.DEFAULT);
            return new String(data);
        } catch (IllegalArgumentException e) {
            Log.e("xxx", "", e);
        }
        return null;
    }

    /**
     * A cancelled or failed login does nothing; on success it re-enters openActionAfterLogin,
     * which checks the login state again.
     */
    private void onLoginResult(Context context, JumpUrlControl.Action action, boolean isLogin) {
        if (!isLogin) {
            return;
        }

        openActionAfterLogin(context, action);
    }

    public final void openActionAfterLogin(final Context context, final JumpUrlControl.Action action) {
        if (CUIProxy.getLogin().isLogin()) {
            // The decoded text is the inner action's JSON and is passed to createIntentFromUrl; a
            // null intent starts nothing.
            Intent intent = JumpUrlControl.createIntentFromUrl(context, decodeAfterLoginUrl(action));
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            CUIProxy.getLogin().login(context, new ResultListener() {
                @Override
                public void onResult(boolean isLogin) {
                    onLoginResult(context, action, isLogin);
                }
            });
        }
    }

    public boolean isWebActionType(int cAct) {
        return cAct == 9
                || cAct == 4
                    || cAct == 21
                        || cAct == 522
                            || cAct == 24;
    }
}
