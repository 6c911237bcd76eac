/*
 * Turns a resolved jump action, identified by its integer cAct code and its parsed URL parameters,
 * into an Android Intent, or null when no screen should open. buildIntent first reports the click,
 * then lets JumpBase try; only when the superclass returns null does it go through the login gate
 * and the large cAct switch here. For code 609, onUrlResolved stores a trimmed link on the action,
 * and case 609 of buildIntent later reads it. The loginRequiredActs set filled in the constructor
 * is the only instance state, read through needsLoginJump, and the static helpers build intents
 * for single codes.
 */
package com.ralrazo.cui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Control.JumpBase;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.FeedbackSdk;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIPermissionGuideActivity;
import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.UI.WelcomeUtil;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.audio.XmlyPlayerHelper;
import com.ralrazo.UI.audio.activity.AudioListActivity;
import com.ralrazo.UI.audio.activity.AudioTabActivity;
import com.ralrazo.UI.fortune.UIPersonalInfoAty;
import com.ralrazo.UI.huangli.HliToolsActivity;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.huangli.UIHLiYiJiAty;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.ralrazo.UI.information.InformationListActivity;
import com.ralrazo.UI.information.SohuDetailInfoActivity;
import com.ralrazo.UI.news.NewsListActivity;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.SohuNewsLoader;
import com.ralrazo.UI.sign.SigninActivity;
import com.ralrazo.UI.tools.UIGregorianLunarSwitchAty;
import com.ralrazo.UI.tools.UIHLShichenJixiongAty;
import com.ralrazo.UI.tools.UIHolidayQueryAty;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.fortydays.activity.FortyDaysWeatherDetailActivity;
import com.ralrazo.fortydays.activity.WeatherHighTemperatureActivity;
import com.ralrazo.fortydays.activity.WeatherRankActivity;
import com.ralrazo.forum.activity.ForumActivity;
import com.ralrazo.jump.AlmanacJumpHelper;
import com.ralrazo.jump.ForumJumperHelper;
import com.ralrazo.jump.SettingJumperHelper;
import com.ralrazo.model.almanac.fortune.constellation.ConstellationWebViewExtendController;
import com.ralrazo.model.almanac.fortune.zodiac.ZodiacWebViewExtendController;
import com.ralrazo.scenelib.activity.SceneHotActivity;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.activity.TopicHistoryActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.HuangDaoJiRiIdDefine;
import com.peltaren.calendar.UI.huangli.YijiActivity;
import com.jalveDex.CUIIntentFactory;
import com.jalveDex.CUIProxy;
import com.dalneno.health.HealthHelp;
import com.dalneno.health.ui.FoodDetailActivity;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.CalendarInfo;

import java.util.Date;

public class CUIJumpAppInner extends JumpBase {
    /**
     * Codes of actions that open only for a logged-in user. needsLoginJump looks them up with
     * false as the default, so any code not put here never needs a login. The reference is final,
     * but entries can still be added after construction.
     */
    public final SparseBooleanArray loginRequiredActs = new SparseBooleanArray();

    /**
     * Registers the login-gated codes: the forum screens 332 to 335 and 338 to 343 (336 is open to
     * everyone), the account and user-info setting screens 803, 805, 806 and 815, and the
     * favorites screen 819.
     */
    public CUIJumpAppInner() {
        loginRequiredActs.put(332, true);
        loginRequiredActs.put(333, true);
        loginRequiredActs.put(334, true);
        loginRequiredActs.put(335, true);
        loginRequiredActs.put(338, true);
        loginRequiredActs.put(339, true);
        loginRequiredActs.put(340, true);
        loginRequiredActs.put(341, true);
        loginRequiredActs.put(342, true);
        loginRequiredActs.put(343, true);
        loginRequiredActs.put(803, true);
        loginRequiredActs.put(805, true);
        loginRequiredActs.put(806, true);
        loginRequiredActs.put(815, true);
        loginRequiredActs.put(819, true);
    }

    /**
     * urlParse is not read, and the intent carries no extras.
     */
    public static Intent hliToolsIntent(Context context, UrlParse urlParse) {
        return new Intent(context, HliToolsActivity.class);
    }

    /**
     * Opens the full almanac page for the URL's date in yyyy-MM-dd form, or for today when there
     * is no date parameter. The tag parameter collapses to two types: tag 1 or no tag gives hlType
     * 1, and any other value, e.g. tag=3, gives hlType 2.
     */
    public static Intent calendarHuLiAllIntent(Context context, UrlParse urlParse) {
        Intent intent = new Intent(context, UICalendarHuLiAllAty.class);
        DateInfo today = new DateInfo(new Date());
        String date = urlParse.getString("date");
        int tag = urlParse.getInt("tag", 1);
        DateInfo dateInfo = today;
        if (date != null) {
            dateInfo = new DateInfo(date, "yyyy-MM-dd");
        }
        int type = tag != 1 ? 2 : 1;
        intent.putExtra("dateInfo", dateInfo);
        intent.putExtra("hlType", type);
        return intent;
    }

    /**
     * Returns null unless the URL has a title key. The decoded title and the type derived from tag
     * (1 stays 1, anything else becomes 2) go into a HuangLiInfo. The bundle's own hlType is fixed
     * at 0, so the derived type travels only inside the data object.
     */
    public static Intent yiJiDetailIntent(Context context, UrlParse urlParse) {
        if (!urlParse.hasKey("title")) {
            return null;
        }
        DateInfo today = new DateInfo(new Date());
        String date = urlParse.getString("date");
        int tag = urlParse.getInt("tag", 1);
        String title = urlParse.getString("title");
        // The null check keeps UrlCoder.decode from receiving null. A null title leaves
        // HuangLiInfo's title unset while the type is still applied.
        String decodedTitle = title != null ? UrlCoder.decode(title) : title;
        DateInfo dateInfo = today;
        if (date != null) {
            dateInfo = new DateInfo(date, "yyyy-MM-dd");
        }
        int type = tag != 1 ? 2 : 1;
        HuangLiInfo huangLiInfo = new HuangLiInfo();
        if (decodedTitle != null) {
            huangLiInfo.setTitle(decodedTitle);
        }
        huangLiInfo.setHuangliType(type);
        Intent intent = new Intent(context, UIHLiYiJiAty.class);
        Bundle bundle = new Bundle();
        bundle.putInt("hlType", 0);
        bundle.putSerializable("hlDate", dateInfo);
        bundle.putSerializable("data", huangLiInfo);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Codes 264 and 266 count as web actions in addition to whatever JumpBase accepts. When the
     * superclass returns an intent for them, buildIntent adds a controller class to it.
     */
    @Override
    public boolean isWebActionType(int cAct) {
        return cAct == 264 || cAct == 266 || super.isWebActionType(cAct);
    }

    /**
     * The superclass handles the URL first. For code 609, the URL with its cact=609 parameter
     * removed is then saved as sohuLink, and case 609 in buildIntent needs that value to be
     * non-empty.
     */
    @Override
    public void onUrlResolved(JumpUrlControl.Action action, String url) {
        super.onUrlResolved(action, url);
        if (action.cAct == 609) {
            action.sohuLink = stripCactParam(url);
        }
    }

    @Override
    public Intent buildIntent(Context context, JumpUrlControl.Action action) {
        // The click is reported before anything else, so it is counted even when the jump ends in
        // null or a login redirect.
        reportClick(context, action.clickReport);
        // A non-null intent from JumpBase is returned as it is. The switch below only decorates it
        // for the two web codes.
        Intent intent = super.buildIntent(context, action);
        if (intent != null) {
            switch (action.cAct) {
                case 264:
                    putZodiacController(intent);
                    break;
                case 266:
                    putConstellationController(intent);
                    break;
            }
            return intent;
        }
        UrlParse urlParse = action.getUrlParse();
        int cAct = action.cAct;
        // A cAct of -1 yields null without checking the login gate.
        if (cAct == -1) {
            return null;
        }
        // Actions that need a logged-in user are redirected to login first
        boolean needLogin = needsLoginJump(action);
        // The gate is checked before the switch, so a gated code never reaches its helper while
        // the user is logged out. The action is instead re-encoded with encodeAfterLoginUrl, and
        // that URL is turned into the returned intent.
        if (needLogin) {
            return JumpUrlControl.createIntentFromUrl(context, JumpBase.encodeAfterLoginUrl(action));
        }
        String url = action.getUrl(context);
        switch (cAct) {
            case 6:
                intent = new Intent(context, UIWarningDetailAty.class);
                intent.putExtra("situs", urlParse.getString("situs"));
                return intent;
            // With a city code, the main screen is opened on that city and the code is saved as
            // notify_cityCode. With no city code, city index 0 is requested and the app's launch
            // intent is used. The action URL goes along as the URL extra in both branches.
            case 7: {
                String city = urlParse.getString("city");
                if (!TextUtils.isEmpty(city)) {
                    intent = new Intent(context, UIMainActivity.class);
                    intent.setAction("show_notify_city#11");
                    intent.putExtra("URL", url);
                    ConfigHelper configHelper = ConfigHelper.getInstance(context);
                    configHelper.putString("notify_cityCode", city);
                    configHelper.commitEdits();
                } else {
                    UIWeatherHomeAty.requestCityIndex(0);
                    intent = CalendarApp.createLaunchIntent(context);
                    intent.setAction("show_first_city#11");
                    intent.putExtra("URL", url);
                }
                return intent;
            }
            case 3:
            case 26:
                return AirQualityDetailActivity.buildIntentForCity(context, urlParse.getString("situs"));
            case 29:
                intent = new Intent(context, TopicHistoryActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is
                // not an Activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                return intent;
            // Although default sits in the middle of the switch, the case labels after it still
            // match first, so default runs only for codes with no label anywhere. It repeats the
            // city logic of case 7, but its no-city branch passes urlParse.toString() instead of
            // the action URL, and setInvalidCact records the unmatched code on the intent.
            default:
                String city = urlParse.getString("city");
                if (!TextUtils.isEmpty(city)) {
                    intent = new Intent(context, UIMainActivity.class);
                    intent.setAction("show_notify_city#11");
                    intent.putExtra("URL", url);
                    ConfigHelper configHelper = ConfigHelper.getInstance(context);
                    configHelper.putString("notify_cityCode", city);
                    configHelper.commitEdits();
                } else {
                    UIWeatherHomeAty.requestCityIndex(0);
                    intent = CalendarApp.createLaunchIntent(context);
                    intent.setAction("show_first_city#11");
                    intent.putExtra("URL", urlParse.toString());
                }
                intent.putExtra("", true);
                JumpUrlControl.setInvalidCact(intent, cAct);
                return intent;
            case 11:
                // itemId is mapped to a name. A non-empty name opens the Yi/Ji list for today with
                // the yi flag set, and an empty or null name falls back to the lucky-day screen
                // for today.
                return FeedbackSdk.createFeedbackIntent(context);
            case 103:
                return WeatherDetailActivity.createIntent(context, action.url);
            case 119:
                intent = null;
                Analytics.submitEvent(context, 163148);
                // The event is submitted either way, but the guide opens only while the agreement
                // is not yet accepted (isAgreementAccepted() is true then); otherwise null is returned.
                if (WelcomeUtil.isAgreementAccepted()) {
                    intent = new Intent(context, UIPermissionGuideActivity.class);
                    intent.putExtra("open_permission_guide_by_cact", true);
                }
                return intent;
            case 211:
                return calendarHuLiAllIntent(context, urlParse);
            case 212:
                return yiJiDetailIntent(context, urlParse);
            case 213:
                return hliToolsIntent(context, urlParse);
            case 231:
                return UIHLShichenJixiongAty.createIntent(context, urlParse.getString("date"));
            case 232: {
                String itemId = urlParse.getString("itemId");
                String title = HuangDaoJiRiIdDefine.getNameById(itemId);
                if (!TextUtils.isEmpty(title)) {
                    intent = new Intent(context, YijiActivity.class);
                    intent.putExtra("INTENT_KEY_TITLE", title);
                    intent.putExtra("INTENT_KEY_IS_YI", true);
                    intent.putExtra("INTENT_KEY_DATE", CalendarInfo.now());
                    return intent;
                } else {
                    return CUIIntentFactory.luckyDayIntent(context, CalendarInfo.now());
                }
            }
            // This is the same screen as case 232, but with the fixed id "14". The resulting title
            // is not checked for emptiness here.
            case 233: {
                intent = new Intent(context, YijiActivity.class);
                String title = HuangDaoJiRiIdDefine.getNameById("14");
                intent.putExtra("INTENT_KEY_TITLE", title);
                intent.putExtra("INTENT_KEY_IS_YI", true);
                intent.putExtra("INTENT_KEY_DATE", CalendarInfo.now());
                return intent;
            }
            case 234:
                return UIWealthyDirectionAty.newIntent(context, urlParse.getString("date"));
            case 235:
                return new Intent(context, UIHolidayQueryAty.class);
            case 236:
                return new Intent(context, UIGregorianLunarSwitchAty.class);
            case 237:
                return new Intent(context, SigninActivity.class);
            // Like case 29, this adds FLAG_ACTIVITY_NEW_TASK only when the context is not an
            // Activity.
            case 28:
                intent = new Intent(context, UIPersonalInfoAty.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                return intent;
            case 270:
            case 271:
                return HealthHelp.createFoodInfoIntent(context, url);
            case 273:
                return FoodDetailActivity.createIntent(context, urlParse.getInt("id", 0), urlParse.getString("name"));
            // The main-screen codes 201, 276, 301, 401, 501 and 801 all go through mainAppIntent
            // and differ only in the action string. The URL extra passes the full jump URL on.
            case 201: {
                intent = mainAppIntent(context);
                intent.setAction("show_huli");
                intent.putExtra("URL", url);
                return intent;
            }
            case 278:
                return XmlyPlayerHelper.buildIntentFromUrl(context, urlParse);
            case 276: {
                intent = mainAppIntent(context);
                intent.setAction("show_health_page");
                intent.putExtra("URL", url);
                return intent;
            }
            case 279:
                return AudioTabActivity.createIntent(context);
            case 281:
                return FortyDaysWeatherDetailActivity.newIntent(context, urlParse.getString("situs"));
            case 282:
                return WeatherHighTemperatureActivity.newIntent(context, urlParse.getString("situs"), urlParse.getInt("type", 0));
            case 283:
                return WeatherRankActivity.newIntent(context, urlParse.getString("situs"), urlParse.getInt("type", 0));
            case 284:
                return AudioListActivity.createIntentFromUrl(context, urlParse);
            case 301: {
                intent = mainAppIntent(context);
                intent.setAction("show_scene_camera");
                intent.putExtra("URL", url);
                return intent;
            }
            case 311:
                return new Intent(context, SceneHotActivity.class);
            case 312: {
                intent = new Intent(context, SceneTopicActivity.class);
                intent.putExtra("ActionUrl", url);
                intent.putExtra("PARAM_SHOW_HISTORY", true);
                return intent;
            }
            case 321:
                return sceneDetailIntent(context, urlParse);
            case 330:
                // A missing subChannelName becomes an empty string instead of whatever getString
                // would return.
                return ForumActivity.createIntent(context, urlParse.hasKey("subChannelName") ? urlParse.getString("subChannelName") : "");
            case 331:
                return ForumJumperHelper.createPostDetailsIntent(context, urlParse);
            case 332:
                return ForumJumperHelper.createMessageCenterIntent(context);
            case 333:
                return ForumJumperHelper.createMessageListIntent(context, urlParse);
            case 334:
                return ForumJumperHelper.createPostUploadIntent(context, urlParse);
            case 335:
                return ForumJumperHelper.createPersonalIntent(context, urlParse);
            case 336:
                return ForumJumperHelper.createSceneIntent(context);
            case 338:
                return ForumJumperHelper.createUserAvatarIntent(context);
            case 339:
                return ForumJumperHelper.createSceneMsgIntent(context);
            case 340:
                return ForumJumperHelper.createSceneUploadingIntent(context);
            case 341:
                return ForumJumperHelper.createPostPhotoIntent(context);
            case 342:
                return ForumJumperHelper.createUserSceneIntent(context);
            case 343:
                return ForumJumperHelper.createSceneUserSettingIntent(context);
            case 401: {
                intent = mainAppIntent(context);
                intent.setAction("show_calendar");
                intent.putExtra("URL", url);
                return intent;
            }
            case 402:
                return AlmanacJumpHelper.createHistoryTodayIntent(context, url, urlParse);
            case 403:
                return AlmanacJumpHelper.createSetTaskIntent(context);
            case 404:
                return AlmanacJumpHelper.createTaskListIntent(context, urlParse);
            case 405:
                return AlmanacJumpHelper.createConstellationIntent(context, urlParse);
            case 406:
                return AlmanacJumpHelper.createOrderedIntent(context, urlParse);
            case 407:
                return AlmanacJumpHelper.createDateIntent(context, urlParse);
            case 408:
                return AlmanacJumpHelper.createExplainIntent(context, urlParse);
            case 409:
                return AlmanacJumpHelper.createExplainNameIntent(context, urlParse);
            case 410:
                return new Intent(context, UIHLiExplainAty.class);
            case 411:
                return AlmanacJumpHelper.createAlmanacIntent(context, urlParse);
            case 412:
                return AlmanacJumpHelper.createAlmanacDetailIntent(context, urlParse);
            case 413:
                return AlmanacJumpHelper.createAlmanacListIntent(context, urlParse);
            case 501: {
                intent = mainAppIntent(context);
                intent.setAction("show_more");
                intent.putExtra("URL", url);
                return intent;
            }
            // 601 passes the string form of the parsed parameters, while 602 passes the action
            // URL.
            case 601:
                return NewsListActivity.createIntent(context, urlParse.toString());
            case 602:
                return NewsListActivity.createIntent(context, url);
            case 603: {
                intent = new Intent(context, InformationListActivity.class);
                intent.putExtra("infoAct", url);
                return intent;
            }
            case 609: {
                // All four conditions must hold: a stored sohuLink, the feature enabled, the
                // loader currently loading and the plugin initialised. If any fails, the method
                // logs and returns null.
                if (TextUtils.isEmpty(action.sohuLink) || !SohuInformationManager.isSohuEnabled(context) || !SohuNewsLoader.getInstance().isLoading() || !SohuNewsLoader.isPluginInited(context)) {
                    Log.e("xxx", "push empty 4");
                    return null;
                }
                intent = new Intent(context, SohuDetailInfoActivity.class);
                intent.putExtra("sohu_link", action.sohuLink);
                return intent;
            }
            case 801: {
                intent = mainAppIntent(context);
                intent.setAction("show_circle");
                intent.putExtra("URL", url);
                return intent;
            }
            case 802:
                return SettingJumperHelper.createSettingIntent(context);
            case 803:
                return SettingJumperHelper.createAccountMngIntent(context);
            case 804:
                return SettingJumperHelper.createAdIntent(context);
            case 805:
                return SettingJumperHelper.createAccountSafeIntent(context);
            case 806:
                return SettingJumperHelper.createAccountThirdPartIntent(context);
            case 807:
                return SettingJumperHelper.createHotAreaIntent(context);
            case 808:
                return SettingJumperHelper.createPrivacyIntent(context);
            case 809:
                return SettingJumperHelper.createWidgetSkinMgrIntent(context);
            case 810:
                return SettingJumperHelper.createAboutIntent(context);
            case 811:
                return SettingJumperHelper.createCalendarSettingIntent(context);
            case 812:
                return SettingJumperHelper.createNotificationMgrIntent(context);
            case 813:
                return SettingJumperHelper.createNotifyBarWeatherIntent(context);
            case 814:
                return SettingJumperHelper.createSkinManageIntent(context);
            case 815:
                return SettingJumperHelper.createUserInfoIntent(context);
            case 816:
                return SettingJumperHelper.createAlarmSetIntent(context);
            case 817:
                return SettingJumperHelper.createAlarmListIntent(context);
            case 818:
                return SettingJumperHelper.createVoiceMgrIntent(context);
            case 819:
                return CUIIntentFactory.favoriteIntent(context);
        }
    }

    /**
     * Requires id, creator_id and photo_id, and returns null if any is missing. creator_id is
     * parsed as an int, so a non-numeric value throws NumberFormatException out of this method.
     * photos is fixed at 1, and the scene is marked with SceneInfo.FROM_NET.
     */
    public static Intent sceneDetailIntent(Context context, UrlParse urlParse) {
        String sceneIdString = urlParse.getString("id");
        String creatorIdStr = urlParse.getString("creator_id");
        String cover = urlParse.getString("photo_id");
        if (sceneIdString == null || creatorIdStr == null || cover == null) {
            return null;
        }
        SceneInfo sceneInfo = new SceneInfo();
        sceneInfo.creator = Integer.valueOf(creatorIdStr).intValue();
        sceneInfo.photos = 1;
        sceneInfo.id = sceneIdString;
        sceneInfo.cover = cover;
        sceneInfo.from_net = SceneInfo.FROM_NET;
        Intent intent = new Intent(context, SceneDetailActivity.class);
        IntentUtils.putObject(intent, sceneInfo);
        return intent;
    }

    /**
     * Targets UIMainActivity directly while its isRun flag is set. Otherwise it falls back to the
     * app's launch intent.
     */
    public static Intent mainAppIntent(Context context) {
        if (UIMainActivity.isRun) {
            return new Intent(context, UIMainActivity.class);
        }
        return CalendarApp.createLaunchIntent(context);
    }

    /**
     * True only when the user is logged out and the code is in loginRequiredActs. A logged-in user
     * or an unlisted code never triggers the redirect.
     */
    public final boolean needsLoginJump(JumpUrlControl.Action action) {
        return !CUIProxy.getLogin().isLogin() && loginRequiredActs.get(action.cAct, false);
    }

    public void reportClick(Context context, String urlOrStatId) {
        if (TextUtils.isEmpty(urlOrStatId)) {
            return;
        }

        String url = urlOrStatId.toLowerCase();
        if (url.startsWith("http")) {
            UrlExposureTool.reportExposure(urlOrStatId);
            return;
        }

        // A failed parse leaves statId at 0, which the positive check below filters out.
        int statId = 0;
        try {
            statId = Integer.parseInt(urlOrStatId);
        } catch (NumberFormatException e) {
        }
        if (statId > 0) {
            Analytics.submitEvent(context, statId);
        }
    }

    // Cuts the url off at the "cact=609" parameter
    public static String stripCactParam(String url) {
        String lowerUrl = url.toLowerCase();
        int index = lowerUrl.indexOf("&cact=609");
        if (index == -1) {
            index = lowerUrl.indexOf("?cact=609");
        }
        if (index == -1) {
            return url;
        }
        return url.substring(0, index);
    }

    /**
     * Stores the controller Class object as a Serializable extra under
     * WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY. A null intent is ignored.
     */
    public final void putZodiacController(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.putExtra(
                "WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY",
                ZodiacWebViewExtendController.class);
    }

    /**
     * Uses the same key as the zodiac variant but has no null check. buildIntent calls it only
     * after confirming the intent is non-null.
     */
    public final void putConstellationController(Intent intent) {
        intent.putExtra(
                "WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY",
                ConstellationWebViewExtendController.class);
    }
}
