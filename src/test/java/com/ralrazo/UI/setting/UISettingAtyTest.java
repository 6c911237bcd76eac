package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.module.IUserModule;
import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.LooperWait;
import com.ralrazo.UI.R;
import com.ralrazo.UI.fortune.UIPersonalInfoAty;
import com.vellano.account.login.LoginManager;
import com.vellano.account.login.RegisterOrBindActivity;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.bean.CurrentUserInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UISettingAtyTest {

    private static String text(UISettingAty aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheirRowsAndTheAlarmRowFollowsTheStoredAlarms() {
        IUserModule users = CalendarContext.getInstance(RuntimeEnvironment.getApplication()).getUserModule();
        List<AlarmInfo> stored = new ArrayList<AlarmInfo>();
        users.saveAlarmList(stored); // the database lives on across tests of one run
        for (AlarmInfo info : stored) users.deleteAlarm(info);

        ActivityController<UISettingAty> controller = Robolectric.buildActivity(UISettingAty.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UISettingAty aty = controller.get();
        assertTrue(aty.findViewById(R.id.setting_about).isShown());
        assertTrue(aty.findViewById(R.id.setting_calendar_manage).isShown());
        assertTrue(text(aty, R.id.tvThemeName).length() > 0);
        assertTrue(text(aty, R.id.tvFontScale).length() > 0);
        assertEquals(aty.getString(R.string.more_unopen), text(aty, R.id.setting_clock_notify_state));

        AlarmInfo alarm = new AlarmInfo();
        alarm.setHourTime("7");
        alarm.setMinTime("0");
        alarm.setIsVibrate("0");
        alarm.setIsFiveModel("0");
        alarm.setNowDate("0");
        alarm.setWeek("1,2,3,4,5,");
        alarm.setIsWorking("1");
        assertTrue(users.addAlarm(alarm));
        controller.pause().resume();
        assertEquals(aty.getString(R.string.more_open), text(aty, R.id.setting_clock_notify_state));

        stored.clear();
        users.saveAlarmList(stored);
        for (AlarmInfo info : stored) users.deleteAlarm(info);
    }

    // 账号与安全：昵称不足 7 个字的登录用户打开此页，昵称照常显示
    @Test
    public void accountSafetyShowsANicknameShorterThanSevenCharacters() {
        CurrentUserInfo user = new CurrentUserInfo();
        user.nickname = "小明";
        LoginManager.getInstance().currentUser = user;
        try {
            UISettingAccountSafeAty aty = Robolectric.buildActivity(UISettingAccountSafeAty.class).setup().get();
            assertEquals("小明", ((TextView) aty.findViewById(R.id.tvPhone)).getText().toString());
        } finally {
            LoginManager.getInstance().currentUser = null;
        }
    }

    // 注销账号：登录的用户确认后，注销申请送到账号服务，服务受理后才告知已收到
    @Test
    public void accountDeletionIsSentBeforeItIsReportedReceived() throws Exception {
        standin.WebStandin.start();
        Context app = RuntimeEnvironment.getApplication();
        LoginConfig.init(app);
        RegisterOrBindActivity reg = Robolectric.buildActivity(RegisterOrBindActivity.class,
                new Intent(app, RegisterOrBindActivity.class).putExtra("type", 0)).setup().get();
        ((EditText) reg.findViewById(com.dian91.account.R.id.input_user_name)).setText("136" + (System.nanoTime() % 100000000L + 100000000L));
        ((EditText) reg.findViewById(com.dian91.account.R.id.input_password)).setText("abc12345");
        ((EditText) reg.findViewById(com.dian91.account.R.id.input_check_code)).setText("1234");
        ((CheckBox) reg.findViewById(com.dian91.account.R.id.user_agreement_checkbox)).setChecked(true);
        reg.findViewById(com.dian91.account.R.id.bind_phone_number).performClick();
        LooperWait.until(reg::isFinishing);

        UISettingAccountSafeAty aty = Robolectric.buildActivity(UISettingAccountSafeAty.class).setup().get();
        aty.findViewById(R.id.layout_log_off).performClick();
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.btn_neg).performClick(); // 确定注销账号
        LooperWait.until(() -> ShadowDialog.getLatestDialog() != warning);
        assertEquals("我们已经收到你的账号注销申请，预计一个工作日内审核处理。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        java.lang.reflect.Field kept = Class.forName("standin.AccountRoutes").getDeclaredField("CLOSE_REQUESTS");
        kept.setAccessible(true);
        assertTrue(((List<?>) kept.get(null)).contains(LoginHelper.getUserId(app)));
        LoginHandler.clearLoginState(app);
    }

    // 我的资料：新用户只填姓名，按默认的生日与时辰(子时)保存；资料页的删除再把他去掉
    @Test
    public void personalInfoSavesANewPersonWithTheDefaultHour() {
        CalendarContext.getInstance(RuntimeEnvironment.getApplication()).getUserModule(); // the app's start makes the user tables
        UIPersonalInfoAty aty = Robolectric.buildActivity(UIPersonalInfoAty.class).setup().get();
        ((EditText) aty.findViewById(R.id.personal_name_edit)).setText("张三");
        aty.findViewById(R.id.btn_finish).performClick();
        FortuneModule fortune = aty.fortuneModule;
        assertEquals("张-三", fortune.getPeople(-1).sPersonName);
        assertEquals(23, fortune.getPeople(-1).iHour);
        fortune.existsPeople(fortune.getPeople(-1));
        assertEquals(null, fortune.getPeople(-1));
        CalendarContext.getInstance(RuntimeEnvironment.getApplication()).fortuneModule = null; // it keeps this test's settings
    }
}
