/*
 * Drives check-in end to end: a fresh phone account is registered and logged in, the app's load
 * configuration is fetched, and the check-in screen awards points. The screen then offers the
 * reward ad and later refuses a second check-in on the same day. The order matters here. The
 * agreement flags and onAgreementAccepted come before the login, which waits for
 * LoginConfig.configured, and the load request finishes before the screen opens. tearDown clears
 * the login state and the sign cache so every test starts logged out. The second test binds a
 * streak straight into the screen's day holders.
 */
package com.ralrazo.UI.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.Module.SigninModule;
import com.ralrazo.UI.AppLoadBusiness;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.LooperWait;
import com.ralrazo.UI.R;
import com.ralrazo.request.SigninUserRequest.SigninUserResult;
import com.vellano.account.login.LoginManager;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.UserInfoHandler;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    @After
    public void tearDown() {
        LoginHandler.clearLoginState(RuntimeEnvironment.getApplication());
        SigninModule.resetSignCache();
    }


    private static String content(SigninActivity aty) {
        return ((TextView) aty.findViewById(R.id.tvContent)).getText().toString();
    }

    // 登录用户当天签到得分；同一天再签到(本地记录已清)被服务拒绝，提示其原因
    @Test
    public void signingInTwiceOnOneDayIsRefused() throws Exception {
        standin.WebStandin.start();
        Context app = RuntimeEnvironment.getApplication();
        // Setting instance to null makes the next getInstance create a new ConfigHelper before
        // SigninModule reads its config.
        ConfigHelper.instance = null;
        SigninModule.initConfig(app);
        SigninModule.resetSignCache();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789"); // a device has one
        ConfigHelper.getInstance(app).putBoolean("PERMISSION_USER_ACCEPT", true);
        ConfigHelper.getInstance(app).putBoolean("SERVICE_USER_ACCEPT", true);
        CalendarApp.getInstance().onAgreementAccepted(); // as the agreement's 同意 does: sets the login up
        LooperWait.until(() -> LoginConfig.configured);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Handler h = new Handler(Looper.getMainLooper());
        // For a non-negative nanoTime the suffix lies from 100000000 to 199999999, so a remainder
        // of 42 gives 137100000042, and each run registers a new number.
        String phone = "137" + (System.nanoTime() % 100000000L + 100000000L);
        Thread t = new Thread(() -> {
            // Registration and then login run on one thread in that order, so the login uses the
            // number and password just registered.
            UserInfoHandler.registerByPhone(act, h, phone, "abc12345", "1234", false);
            LoginHandler.loginWithUsername(act, phone, "abc12345", h, null, true);
        });
        t.start();
        LooperWait.until(() -> !t.isAlive() && LoginManager.getInstance().isUserLoggedIn());
        SigninModule.setUserName("");
        Thread load = new Thread(() -> new AppLoadBusiness(app).requestAppLoad()); // as a start does
        load.start();
        LooperWait.until(() -> !load.isAlive());

        SigninActivity first = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // The first check-in's message contains 5积分, the score it awards, and isSignedToday
        // confirms the local record.
        LooperWait.until(() -> content(first).contains("5积分"));
        assertTrue(SigninModule.isSignedToday());
        // the load configuration's reward ad offers the double score; the ad service has no fill
        assertEquals(View.VISIBLE, first.findViewById(R.id.layoutShowAd).getVisibility());
        first.findViewById(R.id.layoutShowAd).performClick();
        LooperWait.until(() -> "激励视频加载失败，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the sign cache and this user's updateLastSignDate_ entry removes the local
        // record of today's check-in. The second screen therefore asks the service again and shows
        // the reason the service gives for refusing.
        SigninModule.resetSignCache();
        ConfigHelper.getInstance(app).putString("updateLastSignDate_" + LoginManager.getInstance().getCurrentUserId(app), "");
        SigninActivity second = Robolectric.buildActivity(SigninActivity.class).setup().get();
        LooperWait.until(() -> content(second).equals("今天已经签到过了"));
        assertEquals("签到失败", ((TextView) second.findViewById(R.id.tvTitle)).getText().toString());
    }

    // 连续签到 9 天、今天已签：7 个日格里最后一格是“今天”，前面的都已签
    @Test
    public void aStreakLongerThanTheRowMarksTodayOnTheLastDay() {
        SigninActivity aty = Robolectric.buildActivity(SigninActivity.class).setup().get();
        SigninUserResult.Response.Result result = new SigninUserResult.Response.Result();
        result.continueDays = 9;
        result.todaySigned = true;
        // The screen's holders are bound to a 9-day streak that includes today, with null as the
        // last argument.
        SigninActivity.DayViewHolder.bindDays(aty.mDayViewHolders, result, null);
        // With seven holders the last index is 6, so that slot reads 今天 and the slot before it
        // reads 6天. The streak of 9 is longer than the row, so every earlier slot counts as
        // signed.
        int last = aty.mDayViewHolders.size() - 1;
        assertEquals("今天", aty.mDayViewHolders.get(last).dayLabel.getText().toString());
        assertEquals(last + "天", aty.mDayViewHolders.get(last - 1).dayLabel.getText().toString());
    }
}
