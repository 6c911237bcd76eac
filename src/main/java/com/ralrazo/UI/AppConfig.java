/*
 * Keeps app-wide settings in a lazily created singleton whose field initializers serve as
 * defaults. loadAppConfig replaces that object with one Gson parses from JSON. Ads are held back
 * for a number of days, counted from a first-open time that onOpenApp records.
 */
package com.ralrazo.UI;

import android.content.Context;

import com.ralrazo.ComFun.Setting;
import com.google.gson.Gson;
import com.nd.calendar.communication.http.HttpToolKit;

public class AppConfig {
    public static final String FIRST_OPEN_TIME_KEY = "first_open_time_key";
    public static final int THEME_STYLE_MAIN = 0;
    public static final int THEME_STYLE_LIGHT = 1;

     public boolean RECOMMEND_APP_AFTER_GUIDE = true; // 新手引导后推荐应用
     public boolean DISABLE_UPDATE_ONE_MONTH = false; // 一个月内禁止版本更新
     public boolean DISABLE_UPDATE_FOREVER = false;   // 一直禁止版本更新
     public int DISABLE_LOADING_DAY = 0;

     public boolean VERSION_FOR_91DESK = false;
     public boolean VERSION_FOR_91DESK_CHANGE_STYLE = false;
     public boolean DISABLE_SHARE = false;

     public int DISABLE_AD_DAY = 0;     // 天数， 0：不关闭广告，首开-DISABLE_AD_DAY休息，大于DISABLE_AD_DAY是打开广告
     public String URL_PERMISSIONS = "https://docs.vendor.example/weather/permissions.html";
     public String URL_PRIVACY_POLICY = "https://docs.vendor.example/weather/privacy_policy.html";
     public String URL_TERMS_OF_SERVICE = "https://docs.vendor.example/weather/terms_of_service.html";

     public String JUMP_TO_WEB_WEATHER_PAGE_ACTION = "{\"cAct\":4,\"url\":\"http://web.vendor.example/static/app/hlrl/tq.html\",\"content\":3,\"common\":false}";
    public boolean DISABLE_HUME_CHANNEL_SDK = true;
     public int THEME_STYLE = THEME_STYLE_LIGHT;

    private static AppConfig instance = null;

    /**
     * Created on first use. loadAppConfig later swaps in a new object, so references taken earlier
     * keep the old values.
     */
    public static AppConfig GetInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }

        return instance;
    }

    public static boolean isLightVer() {
        return GetInstance().THEME_STYLE == THEME_STYLE_LIGHT;
    }

    public static boolean isPackageBranchVer(Context context) {
        // Any package name other than "com.ralrazo.UI" counts as a branch build.
        if(!context.getPackageName().equals("com.ralrazo.UI")) {
            return true;
        }
        return false;
    }

    /**
     * Gson builds the object through its no-argument constructor, so fields missing from the JSON
     * keep their initial values. A parse exception falls back to all defaults. The branch-style
     * flag is forced to false whatever the content says.
     */
    public static void loadAppConfig(String content) {
        Gson gs = new Gson();
        try {
            instance = gs.fromJson(content, AppConfig.class);
        } catch (Exception e) {
            instance = new AppConfig();
        }
        instance.VERSION_FOR_91DESK_CHANGE_STYLE = false;
    }

    public String getJumpToWebWeatherPageAction() {
        return JUMP_TO_WEB_WEATHER_PAGE_ACTION;
    }
    /**
     * A fixed query is appended, so the stored URLs are expected to carry no query of their own.
     */
    public String getUrlPermissions() {
        return URL_PERMISSIONS + "?cAct=4";
    }
    public String getUrlPrivacyPolicy() {
        return URL_PRIVACY_POLICY + "?cAct=4";
    }
    public String getUrlTermsOfService() {
        return URL_TERMS_OF_SERVICE + "?cAct=4";
    }
    /**
     * A day count below 1 always shows ads. With no recorded first open, ads stay off. Otherwise
     * ads show once more than that many days have passed; 3 days means over 259,200,000 ms. The
     * 24L keeps the product in long arithmetic.
     */
    public boolean isNeedShowAd() {
        if(DISABLE_AD_DAY < 1) {
            return true;
        }
        long openTime = Setting.getLong(FIRST_OPEN_TIME_KEY,0);
        if(openTime == 0) {
            return false;
        }
        return System.currentTimeMillis() - openTime > DISABLE_AD_DAY * 24L * 3600 * 1000;
    }

    /**
     * The first-open time is recorded only while the network is available and is never overwritten
     * once set.
     */
    public void onOpenApp(Context context) {
        if (!HttpToolKit.isNetworkAvailable(context)) {
            return;
        }
        long openTime = Setting.getLong(FIRST_OPEN_TIME_KEY,0);
        if(openTime == 0) {
            openTime = System.currentTimeMillis();
            Setting.putLong(FIRST_OPEN_TIME_KEY,openTime);
        }
    }
}
