/*
 * Maps each settings, account, skin, notification and alarm jump to an explicit Intent for one
 * activity class. None of the methods reads parameters or adds extras or flags, so each target
 * screen starts in its default state. The returned Intent is not started here; a caller holding
 * only a non-Activity Context must add FLAG_ACTIVITY_NEW_TASK before startActivity, as Android
 * requires.
 */
package com.ralrazo.jump;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.UI.Alarm.UIAlarmListAty;
import com.ralrazo.UI.Alarm.UIAlarmSetAty;
import com.ralrazo.UI.Alarm.UIVoiceMgrListAty;
import com.ralrazo.UI.setting.UISettingAboutAty;
import com.ralrazo.UI.setting.UISettingAccountMngAty;
import com.ralrazo.UI.setting.UISettingAccountSafeAty;
import com.ralrazo.UI.setting.UISettingAccountThirdPartAty;
import com.ralrazo.UI.setting.UISettingAdActivity;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.UI.setting.UISettingCalendarAty;
import com.ralrazo.UI.setting.UISettingHotAreaAty;
import com.ralrazo.UI.setting.UISettingNotificationMgrAty;
import com.ralrazo.UI.setting.UISettingNotifyBarWeather;
import com.ralrazo.UI.setting.UISettingPrivacyActivity;
import com.ralrazo.UI.setting.UISettingSkinManageAty;
import com.ralrazo.UI.setting.UIWidgetSkinMgrAty;
import com.ralrazo.UI.setting.UserInfoActivity;

/**
 * 设置相关跳转（cAct 802-818）
 */
public class SettingJumperHelper {

    public static Intent createSettingIntent(Context context) {
        return new Intent(context, UISettingAty.class);
    }

    public static Intent createAccountMngIntent(Context context) {
        return new Intent(context, UISettingAccountMngAty.class);
    }

    public static Intent createAdIntent(Context context) {
        return new Intent(context, UISettingAdActivity.class);
    }

    public static Intent createAccountSafeIntent(Context context) {
        return new Intent(context, UISettingAccountSafeAty.class);
    }

    public static Intent createAccountThirdPartIntent(Context context) {
        return new Intent(context, UISettingAccountThirdPartAty.class);
    }

    public static Intent createHotAreaIntent(Context context) {
        return new Intent(context, UISettingHotAreaAty.class);
    }

    public static Intent createPrivacyIntent(Context context) {
        return new Intent(context, UISettingPrivacyActivity.class);
    }

    public static Intent createWidgetSkinMgrIntent(Context context) {
        return new Intent(context, UIWidgetSkinMgrAty.class);
    }

    public static Intent createAboutIntent(Context context) {
        return new Intent(context, UISettingAboutAty.class);
    }

    public static Intent createCalendarSettingIntent(Context context) {
        return new Intent(context, UISettingCalendarAty.class);
    }

    public static Intent createNotificationMgrIntent(Context context) {
        return new Intent(context, UISettingNotificationMgrAty.class);
    }

    public static Intent createNotifyBarWeatherIntent(Context context) {
        return new Intent(context, UISettingNotifyBarWeather.class);
    }

    public static Intent createSkinManageIntent(Context context) {
        return new Intent(context, UISettingSkinManageAty.class);
    }

    public static Intent createUserInfoIntent(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }

    /**
     * The alarm set, alarm list and voice management intents likewise carry no alarm id or other
     * extra.
     */
    public static Intent createAlarmSetIntent(Context context) {
        return new Intent(context, UIAlarmSetAty.class);
    }

    public static Intent createAlarmListIntent(Context context) {
        return new Intent(context, UIAlarmListAty.class);
    }

    public static Intent createVoiceMgrIntent(Context context) {
        return new Intent(context, UIVoiceMgrListAty.class);
    }
}
