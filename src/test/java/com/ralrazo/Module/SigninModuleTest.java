/*
 * Checks SigninModule's sign-in record, its limit of three reminders per day and the state that
 * LoginSdk.logoutQuietly clears. SigninModule keeps copies in static fields and in ConfigHelper
 * storage, so setUp clears both kinds before each test and reads after a reset have to come from
 * storage. The last test checks that a login request with no session reports failure code 0
 * through its callback.
 */
package com.ralrazo.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.vellano.account.login.bean.CurrentUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Date;

/** Sign-in state kept for the user (signed today, sign days, daily reminder limit) and login/logout state. */
@RunWith(RobolectricTestRunner.class)
public class SigninModuleTest {
    private Context c;

    @Before
    public void setUp() {
        c = RuntimeEnvironment.getApplication();
        ConfigHelper.instance = null;
        // ConfigHelper.instance is cleared first, so initConfig gives SigninModule a helper on
        // this test's application.
        SigninModule.initConfig(c);
        SigninModule.resetSignCache();
        SigninModule.notifyDate = null;
        // notifyDate and notifyCount are the in-memory copies of the reminder state; clearing them
        // makes the next check read the stored state.
        SigninModule.notifyCount = 0;
    }

    @After
    public void tearDown() {
        ConfigHelper.instance = null;
    }

    @Test
    public void signedTodayIsKept() {
        assertFalse(SigninModule.isSignedToday());
        SigninModule.recordSignToday();
        SigninModule.saveSignDay(5);
        // Clearing the cache forces both reads below to come from storage, so they show the values
        // survive a restart.
        SigninModule.resetSignCache(); // as after a restart
        assertTrue(SigninModule.isSignedToday());
        assertEquals(5, SigninModule.getSignDay());
    }

    @Test
    public void atMostThreeRemindersADay() {
        // With userName unset, no reminder is shown at all.
        assertFalse(SigninModule.shouldShowNotifyAd()); // no user name: none
        SigninModule.userName = "u";
        for (int i = 0; i < 3; i++) {
            assertTrue(SigninModule.shouldShowNotifyAd());
            SigninModule.recordNotifyAd();
        }
        assertFalse(SigninModule.shouldShowNotifyAd());
        // The stored date is today's and the stored count is 3, so the limit still holds even with
        // the in-memory copies cleared.
        SigninModule.notifyDate = null; // restart: the stored count counts
        SigninModule.notifyCount = 0;
        assertFalse(SigninModule.shouldShowNotifyAd());
        // Any stored date other than today's makes the stored count belong to another day, so
        // reminders are allowed again.
        SigninModule.configHelper.putString("notifySigninAdDate", "2000-01-012");
        SigninModule.notifyDate = null;
        assertTrue(SigninModule.shouldShowNotifyAd()); // another day starts over
    }

    @Test
    public void logoutClearsLoginAndSignState() {
        ConfigHelper.getInstance(c).putBoolean("config_login", true);
        assertTrue(LoginSdk.hasLoginRecord(c));
        SigninModule.recordSignToday();
        // Logging out clears the login record and the sign-in state: signDay goes back to -1 and
        // lastSignDate to null.
        LoginSdk.logoutQuietly(c);
        assertFalse(LoginSdk.hasLoginRecord(c));
        assertFalse(LoginSdk.isLoggedIn());
        assertEquals(-1, SigninModule.signDay);
        assertEquals(null, SigninModule.lastSignDate);
        // formatDate turns today's date into ten characters.
        assertEquals(10, DateInfoFormatterUtil.formatDate(new DateInfo(new Date())).length());
    }

    @Test
    public void silentLoginWithoutSessionFails() throws Exception {
        // -1 means no callback has arrived yet, and 99 marks an unexpected success, so neither can
        // be mistaken for the expected code.
        final int[] fail = {-1};
        LoginSdk.doLogin(c, true, new LoginSdk.LoginCallBack() {
            @Override public void onLoginSuccess(CurrentUserInfo info, boolean alreadyLogin) { fail[0] = 99; }
            @Override public void onLoginFail(int errorCode) { fail[0] = errorCode; }
        });
        // The loop polls up to 50 times with 100 ms of real sleep, about five seconds. It idles
        // the main looper each time so callbacks posted there can run.
        for (int i = 0; i < 50 && fail[0] == -1; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // A silent login with no stored session fails with error code 0.
        assertEquals(0, fail[0]);
    }
}
