/*
 * Loads the login module's settings from Android resources into static fields once, through
 * `init`. That call also sets the HTTP product id, overrides the Weibo redirect URL when one is
 * configured, and registers the Weibo SDK. The three getters swallow lookup errors and fall back
 * to false, -1 or "". A missing setting therefore becomes a default rather than an exception.
 * `configured` signals that `init` has run to its end.
 */
package com.vellano.account.login.config;

import android.content.Context;
import android.text.TextUtils;

import com.vellano.account.login.model.ThirdPartLoginHandler;
import com.dian91.account.R;
import com.dalneno.sdk.common.HttpCommon;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

public class LoginConfig {

    /**
     * Holds 0 until init runs; after init a missing resource makes it -1.
     */
    public  static int thirdPartLoginType = 0;
    public static boolean visitorOnDefault;
    public static String wxAppId;
    public static String qqAppId;
    public static String wbAppId;
    public static String registerInfoUrl;
    public static boolean support91OnMainPage;
    public static String loginServiceUrl;
    public static String privacyUrl;
    public static String weiboCallbackUrl;
    public static String headPhotoFileProvider;

    public static boolean  serviceEnabled;

    /**
     * Set at the very end of init, so it stays false if an earlier step throws.
     */
    public static boolean configured = false;

    public static void init(Context context) {
        // A missing pid resource yields "", and Integer.valueOf("") throws, so init stops before
        // any other field is set.
        HttpCommon.pid = Integer.valueOf(getStringResource(context, R.string.config_pid));
        thirdPartLoginType = getIntResource(context, R.integer.config_third_part_login_type);
        visitorOnDefault = getBooleanResource(context, R.integer.config_visitor_on_default);
        wxAppId = getStringResource(context, R.string.sso_login_wx_appid);
        qqAppId = getStringResource(context, R.string.sso_login_qq_appid);
        wbAppId = getStringResource(context, R.string.sso_login_wb_appid);
        registerInfoUrl = getStringResource(context, R.string.config_register_info_url);
        support91OnMainPage = getBooleanResource(context, R.integer.support_91_on_main_login_page);
        loginServiceUrl = getStringResource(context, R.string.config_login_service_url);
        privacyUrl = getStringResource(context, R.string.config_login_privacy_url);
        weiboCallbackUrl = getStringResource(context, R.string.weibo_oauth2_callback_url);
        headPhotoFileProvider = getStringResource(context, R.string.head_icon_take_photo_fileProvider);
        // An empty callback URL keeps the handler's existing redirect.
        if (!TextUtils.isEmpty(weiboCallbackUrl)) {
            ThirdPartLoginHandler.weiboRedirectUrl = weiboCallbackUrl;
        }
        // Catches Throwable so SDK failures or missing SDK classes do not abort init; configured
        // is still set afterwards.
        try {
            WbSdk.install(context,new AuthInfo(context, wbAppId, weiboCallbackUrl,
                    "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,"
                            + "statuses_to_me_read,follow_app_official_microblog,"
                            + "invitation_write"));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        configured = true;
    }


    /**
     * Returns a boxed Boolean; on any lookup failure it returns false.
     */
    public static Boolean getBooleanResource(Context context, int id) {
        try {
            return context.getResources().getBoolean(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On failure it returns -1, which callers cannot tell apart from a real -1 value.
     */
    public static int getIntResource(Context context, int id) {
        try {
            return context.getResources().getInteger(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * On failure it returns "", which init then stores like a real value.
     */
    public static String getStringResource(Context context, int id) {
        try {
            return context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
