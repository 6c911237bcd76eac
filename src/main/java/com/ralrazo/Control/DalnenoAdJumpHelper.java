/*
 * Turns ad extension fields and a URL into a JumpUrlControl intent, and starts it. The cAct value
 * decides whether a jump exists. buildJumpIntent resolves it, fills a JumpUrlControl.Action, and
 * serializes that to JSON for createIntentFromUrl. startActivitySafely then launches the result
 * and logs a missing activity through CUIProxy.
 */
package com.ralrazo.Control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jalveDex.CUIProxy;
import com.dalneno.ad.DalnenoExtField;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;

/**
 * 联盟广告统一跳转业务，统一普通广告样式和联盟广告的跳转逻辑 .
 */
public class DalnenoAdJumpHelper {

    /**
     * 获取cAct，优先使用extFields中的值，无效时从url参数中解析
     */
    public static int resolveCAct(DalnenoExtField extFields, String url) {
        // A non-numeric or non-positive field value yields 0 or less; the URL's cAct parameter
        // then applies, defaulting to 0.
        int cAct = ComfunHelp.toIntOrDefault(extFields.cAct, 0);
        if (cAct <= 0) {
            cAct = new UrlParse(url).getInt("cAct", 0);
        }
        return cAct;
    }

    /**
     * Converts any object to DalnenoExtField by going through a Gson JSON tree, so matching field
     * names carry over. It returns null on a JSON syntax error.
     */
    public static DalnenoExtField toDalnenoExtField(Object extFields) {
        Gson gson = new Gson();
        DalnenoExtField result = null;
        try {
            JsonElement jsonElement = gson.toJsonTree(extFields);
            result = gson.fromJson(jsonElement, DalnenoExtField.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据{@link DalnenoExtField} 创建{@link Intent}跳转， 没有有效的cAct时返回null.
     */
    public static Intent buildJumpIntent(Context context, DalnenoExtField extFields, String url) {
        int cAct = resolveCAct(extFields, url);
        if (cAct <= 0) {
            return null;
        }

        JumpUrlControl.Action action = new JumpUrlControl.Action();
        setBrowser(action, extFields);
        // parseBoolean is true only for the text "true", ignoring case; null or other text gives
        // false.
        action.common = Boolean.parseBoolean(extFields.isAddCommon);
        action.cAct = cAct;
        action.url = url;
        setPayWithLogin(action, url);

        return JumpUrlControl.createIntentFromUrl(context, new Gson().toJson(action));
    }

    public static void setBrowser(JumpUrlControl.Action action, DalnenoExtField extFields) {
        if (!TextUtils.isEmpty(extFields.browser)) {
            action.browser = extFields.browser;
        } else {
            action.browser = "default";
        }
    }

    /**
     * Only sets the flag to true when the URL contains the marker; it never sets it to false.
     */
    public static void setPayWithLogin(JumpUrlControl.Action action, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("payWithLogin=true")) {
                action.payWithLogin = true;
            }
        }
    }


    /**
     * 若Intent存在则执行跳转，跳转失败时交由CUIProxy处理异常 .
     */
    public static boolean startActivitySafely(Context context, Intent intent, Object extFields, String url) {
        // Returns true whenever an intent was given, even if no activity could handle it; false
        // means there was no intent.
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Exception notFound = buildNotFoundException(url, new Gson().toJson(extFields), e);
                Log.e("xxx", "", notFound);
                CUIProxy.getAppFunc().logError(context, notFound);
            }
            return true;
        }
        return false;
    }

    public static Exception buildNotFoundException(String url, String jsonFieldAdEntity, ActivityNotFoundException e) {
        return new RuntimeException("url:" + url + "\n"
                + "extFields:" + jsonFieldAdEntity, e);
    }

}
