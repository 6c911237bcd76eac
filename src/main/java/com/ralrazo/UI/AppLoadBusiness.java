/*
 * Fetches the remote app-load configuration and spreads it across persisted ConfigHelper values
 * and static fields. requestAppLoad builds the URL, marks whether this is a new install and sends
 * the request. Only a successful response with a body goes on to applyResponse and the report
 * triggers. applyResponse calls one apply method per response section. A missing section mostly
 * leaves earlier values alone, but the popup ad, find, in-app ad and daily sign methods write
 * reset values instead.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.Module.SigninModule;
import com.ralrazo.UI.Alarm.VoiceString;
import com.ralrazo.UI.tools.ReportActivationHelper;
import com.ralrazo.request.AppLoadRequest.AppLoadRequest;
import com.ralrazo.request.AppLoadRequest.AppLoadRequestParams;
import com.ralrazo.request.AppLoadRequest.AppLoadResult;
import com.ralrazo.request.RequestAntiHijackingUtil;
import com.ralrazo.utils.NewsUrlUtil;
import com.jalveDex.CUIProxy;
import com.dalneno.common.test.TestControl;
import com.dalneno.health.HealthHelp;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;

public class AppLoadBusiness {
    public ConfigHelper configHelper;
    public static String homeDropDownAdPid;  //home页下拉广告位id
    public static String homeTopIconAdPid;
    public static String userAgreementUrl;  //用户协议地址（加载配置的 openSource.fetchUrl），为空时设置页不显示入口

    public AppLoadBusiness(Context context) {
        configHelper = ConfigHelper.getInstance(
                context.getApplicationContext());
    }

    /**
     * request.request(params) runs before RequestAntiHijackingUtil.process, which receives the
     * request, the params and that result. isNew is 1 when no lastVersion key is stored and 2
     * otherwise. A null, failed or empty result applies nothing, so stored values stay as they
     * were.
     */
    public void requestAppLoad() {
        String url = buildAppLoadUrl();
        AppLoadRequest request = new AppLoadRequest();
        request.setUrl(url);
        AppLoadRequestParams params = new AppLoadRequestParams();
        params.jsonPostParams.isNew = isNewInstall() ? 1 : 2;
        AppLoadResult result = RequestAntiHijackingUtil.process(request, params
                , request.request(params));
        // 服务器链接是否正常
        if(result != null && result.isRequestSuccess() && result.response != null) {
            applyResponse(result.response);
            ReportActivationHelper.getInstance().setTriggerNames(result.response.reportDot);
        }
    }

    /**
     * Adds the install date and whether this is the first activation report as query values on the
     * fixed endpoint.
     */
    public final String buildAppLoadUrl() {
        String url = "https://api.vendor.example/api/?act=104";
        url = NewsUrlUtil.appendKeyValue(url,
              "installDate", SystemVal.installDate);
        url = NewsUrlUtil.appendKeyValue(url,
                "firstReport", ReportActivationHelper.getInstance().isFirstReport());
        return url;
    }

    /**
     * Reads through the ConfigHelper for CUIProxy.getContext, not the configHelper field.
     */
    public final boolean isNewInstall() {
        ConfigHelper mConfigHelper = ConfigHelper.getInstance(CUIProxy.getContext());
        return !mConfigHelper.contains("lastVersion");
    }

    /**
     * The puts from the first six sections are followed by one commitEdits. applyAlmanac and
     * applyPersonal compare server tip times with now in epoch seconds and commit their own edits.
     * The last two methods do not touch configHelper.
     */
    public final void applyResponse(AppLoadResult.Response response) {
        applyWeather(response);
        applyWellness(response);
        applyCircle(response);
        applyDivine(response);
        applyApp(response);
        applyFind(response);
        configHelper.commitEdits();

        long now = System.currentTimeMillis() / 1000;

        applyAlmanac(response, now);
        applyPersonal(response, now);
        applyOpenSource(response);
        applyDailySign(response);
    }

    /**
     * A tip time is accepted only if it lies in the future and is later than the stored one. With
     * now 1000 and stored 1200, tips 1500 is saved and enables the tip, while 1100 is ignored. The
     * enable flag is only ever set to true here.
     */
    public final void applyAlmanac(AppLoadResult.Response response, long now) {
        if(response.almanac != null) {
            long tipsTime = response.almanac.tips;
            if((tipsTime > now) && (tipsTime > configHelper.getLong("TIP_ALMANAC_TIME", 0L))) {
                configHelper.putLong("TIP_ALMANAC_TIME", tipsTime);
                configHelper.putBoolean("TIP_ALMANAC_ENABLE", true);
            }
            configHelper.commitEdits();
        }
    }

    public final void applyPersonal(AppLoadResult.Response response, long now) {
        if(response.personal != null) {
            long tipsTime = response.personal.tips;
            if((tipsTime > now) && (tipsTime > configHelper.getLong("TIP_PERSONAL_TIME", 0L))) {
                configHelper.putLong("TIP_PERSONAL_TIME", tipsTime);
                configHelper.putBoolean("TIP_PERSONAL_ENABLE", true);
            }

            // Written even when null or empty, replacing any previous text.
            String widgetAddTips = response.personal.widgetAddTips;
            configHelper.putString("add_widget_tips", widgetAddTips);

            applyWidgetStopTips(response.personal);
            applyWidgetQuestionTips(response.personal);
            applyOffPictureReason(response.personal);
            configHelper.commitEdits();
        }
    }

    /**
     * A non-empty URL gets the device manufacturer appended as a query value. An empty one is
     * stored as is, overwriting the previous value.
     */
    public final void applyWidgetQuestionTips(AppLoadResult.Response.Personal personal) {
        String tips = personal.widgetQuestionTips;
        if (!TextUtils.isEmpty(tips)) {
            tips = NewsUrlUtil.appendKeyValue(tips, "Manufacturer", TelephoneUtil.getManufacturer());
        }
        configHelper.putString("widget_open_assist", tips);
    }

    /**
     * Same rule as applyWidgetQuestionTips, under a different key.
     */
    public final void applyWidgetStopTips(AppLoadResult.Response.Personal personal) {
        String tips = personal.widgetStopTips;
        if (!TextUtils.isEmpty(tips)) {
            tips = NewsUrlUtil.appendKeyValue(tips, "Manufacturer", TelephoneUtil.getManufacturer());
        }
        configHelper.putString("widget_unused_solution", tips);
    }

    /**
     * Title and content are each kept only when non-empty, so a blank field leaves the earlier
     * text in place.
     */
    public final void applyOffPictureReason(AppLoadResult.Response.Personal personal) {
        AppLoadResult.Response.Personal.OffPictureReason reason = personal.offPictureReason;
        if (reason != null) {
            String title = reason.title;
            if(!TextUtils.isEmpty(title)) {
                configHelper.putString("config_key_off_picture_reason_title", title);
            }
            String content = reason.content;
            if(!TextUtils.isEmpty(content)) {
                configHelper.putString("config_key_off_picture_reason_content", content);
            }
        }
    }

    public final void applyApp(AppLoadResult.Response response) {
        if(response.app != null) {
            applyHomeAds(response.app);
            applyPopupAd(response.app);
            configHelper.commitEdits();
            applyInMobi(response.app);
            configHelper.putBoolean("web_SetCahcheMode", response.app.setCacheMode);
            configHelper.putString("config_key_solar_term_url", response.app.solarTerm);
            configHelper.commitEdits();
        }
    }

    /**
     * The static ids change only when their section is present; otherwise the previous ids remain.
     */
    public final void applyHomeAds(AppLoadResult.Response.App app) {
        if(app.homeDropDownAd != null) {
            homeDropDownAdPid =app.homeDropDownAd.dalnenoAdPid;
        }
        if(app.homeTopIconAd != null) {
            homeTopIconAdPid =app.homeTopIconAd.dalnenoAdPid;
        }
    }

    /**
     * With test mode on, a stored extra count is added and a stored test id can replace the
     * on-resume id. A positive total is then reduced by one before saving: server 3 plus test 2
     * stores 4, while 0 stays 0. Without this section the count is saved as 0.
     */
    public final void applyPopupAd(AppLoadResult.Response.App app) {
        if(app.popupAd != null) {
            String sdkAdPid = app.popupAd.sdkAdPid;
            String sdkAdPidOnResume = app.popupAd.sdkAdPid2;
            int count = app.popupAd.count;
            if(TestControl.getInstance().isTestEnabled()) {
                count += Setting.getInt("test", "InterstitialAdCount", 0);
                String testSdkPid = Setting.getString("test", "InterstitialAdId");
                if (!TextUtils.isEmpty(testSdkPid)) {
                    sdkAdPidOnResume = testSdkPid;
                }
            }
            if(count > 0) {
                count -= 1;
            }
            configHelper.putString("config_key_pop_sdk_ad_pid", sdkAdPid);
            configHelper.putString("config_key_pop_sdk_ad_on_resume_pid", sdkAdPidOnResume);
            configHelper.putInt("config_key_pop_ad_count", count);
        }
        else {
            configHelper.putInt("config_key_pop_ad_count", 0);
        }
    }

    /**
     * A present section is serialized back to JSON with GsonUtils and stored with the enable flag
     * set. When it is absent, only the flag is cleared and the older JSON stays.
     */
    public final void applyInMobi(AppLoadResult.Response.App app) {
        if (app.inMobi == null) {
            configHelper.putBoolean("inmobi_enable", false);
        } else {
            configHelper.putBoolean("inmobi_enable", true);
            String configJson = GsonUtils.toJson(app.inMobi);
            configHelper.putString("inmobi_config", configJson);
        }
    }

    /**
     * All three values are always written. Branch packages, and responses without this section,
     * get an empty URL, a disabled state and an empty ad id, which clears earlier values.
     */
    public final void applyDailySign(AppLoadResult.Response response) {
        String signinUrl = "";
        boolean enable = false;
        String adPid = "";

        if (!AppConfig.isPackageBranchVer(CUIProxy.getContext())) {
            if (response.dailySign != null) {
                signinUrl = response.dailySign.prizeDrawUrl;
                enable = response.dailySign.enabled;

                if (response.dailySign.incentiveVideo != null) {
                    adPid = response.dailySign.incentiveVideo.dalnenoAdPid;
                }
            }
        }

        SigninModule.setSigninUrl(signinUrl);
        SigninModule.setSigninEnabled(enable);
        SigninModule.setUserName(adPid);
    }

    /**
     * Updated only when the section is present, so an address set earlier survives a response
     * without it.
     */
    public final void applyOpenSource(AppLoadResult.Response response) {
        if (response.openSource != null) {
            userAgreementUrl = response.openSource.fetchUrl;
        }
    }

    public final void applyCircle(AppLoadResult.Response response) {
        if(response.circle != null) {
            configHelper.putBoolean("config_key_hide_circle", response.circle.hide);
            configHelper.putBoolean("config_key_hide_circle_video", response.circle.hideVideo);
            configHelper.putBoolean("config_key_hide_circle_ximalay", response.circle.hideXimalaya);
            configHelper.putBoolean("config_key_hide_circle_scene", response.circle.hideScene);
        }
    }

    /**
     * Defaults differ: with no stored value the video entry is shown, while the two entries below
     * are hidden.
     */
    public static boolean isCircleVideoShown(ConfigHelper helper) {
        return !helper.getBoolean("config_key_hide_circle_video", false);
    }

    public static boolean isCircleXimalayaShown(ConfigHelper helper) {
        return !helper.getBoolean("config_key_hide_circle_ximalay", true);
    }

    public static boolean isCircleSceneShown(ConfigHelper helper) {
        return !helper.getBoolean("config_key_hide_circle_scene", true);
    }

    /**
     * Negative values leave the setting unchanged. 1 enables it, and 0 or any other value disables
     * it.
     */
    public final void applyDivine(AppLoadResult.Response response) {
        if(response.divine != null) {
            int enable = response.divine.enable;
            if(enable >= 0) {
                configHelper.putBoolean("fortune_enable", (enable == 1));
                configHelper.commitEdits();
            }
        }
    }

    /**
     * The URL prefix is applied only when non-empty, but the broadcast URL is assigned whenever
     * the section exists, even if it is null.
     */
    public final void applyWellness(AppLoadResult.Response response) {
        if (response.wellness != null) {
            String urlPrefix = response.wellness.urlPrefix;
            if(!TextUtils.isEmpty(urlPrefix)) {
                HealthHelp.setUrlHead(response.wellness.urlPrefix);
            }
            VoiceString.healthUrl = response.wellness.dailyBroadcastUrl;
        }


    }

    /**
     * Sets a static switch on UICitySelectDialog and stores the card flag. Nothing changes when
     * the section is missing.
     */
    public final void applyWeather(AppLoadResult.Response response) {
        if (response.weather != null) {
            UICitySelectDialog.searchEnabled = response.weather.suggestCity;
            configHelper.putBoolean("card_report", response.weather.cardReport);
        }
    }

    /**
     * A missing section resets both stored numbers to 0.
     */
    public final void applyFind(AppLoadResult.Response response) {
        if(response.find != null) {
            int source = response.find.source;
            int crashCount = response.find.errorCount;
            configHelper.putInt("information_type", source);
            configHelper.putInt("sohu_crash_count", crashCount);
        } else {
            configHelper.putInt("information_type", 0);
            configHelper.putInt("sohu_crash_count", 0);
        }
    }

}
