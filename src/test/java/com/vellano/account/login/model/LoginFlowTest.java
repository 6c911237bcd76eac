/*
 * Unit-level tests of LoginHandler, LoginHelper and ThirdPartLoginHandler on an empty Activity,
 * with a Handler on the main looper that idle() drains so posted work has run before the asserts.
 * Outcomes reach the static LoginHandler.loginCallBack and are kept in results as status,errcode
 * strings. tearDown clears that callback and the static session id, auto-login token, user id and
 * current user, which would otherwise outlive each test. A finished login reports 0,0 and a failed
 * one 1 with its error code, while a sign-in through an app that is not installed reports nothing
 * to the callback.
 */
package com.vellano.account.login.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.sdk.okhttp.HttpConnectionResponse;
import com.vellano.account.login.LoginManager;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private Handler handler;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper());
        // Each report is kept as status,errcode text, so a whole sequence can be compared with one
        // list.
        LoginHandler.loginCallBack = (status, errcode) -> results.add(status + "," + errcode);
    }

    @After
    public void tearDown() {
        LoginHandler.loginCallBack = null;
        LoginManager.getInstance().setCurrentUser(null);
        LoginHelper.setSessionId(null);
        LoginHelper.autoLoginToken = null;
        // -1 is what getUserId returns once no user is stored, as the first test asserts.
        LoginHelper.userId = -1;
    }

    private static void idle() {
        // Runs everything posted to the main looper, including the handler's messages, so
        // callbacks and toasts have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedLoginDropsTheKeptSessionAndTellsTheCaller() {
        Context context = RuntimeEnvironment.getApplication();
        // A full signed-in state is set first, so the test can see the failure clear every part of
        // it.
        LoginHelper.setSessionId("s-1");
        LoginHelper.saveUserId(context, 42);
        LoginHelper.saveAutoLoginToken(context, "tok");
        LoginManager.getInstance().setCurrentUser(new CurrentUserInfo());
        HttpConnectionResponse hr = new HttpConnectionResponse();
        hr.setResultCode(4001);
        hr.setResultMessage("%E5%AF%86%E7%A0%81%E9%94%99%E8%AF%AF");

        // The failure reaches the callback as status 1 with hr's result code 4001. It drops the
        // session, user id, token and current user, and counts the wrong password for 13800000000
        // as today's date, ## and the count, 1 after one failure.
        LoginHandler.showLoginError(context, handler, null, hr, "13800000000");
        idle();

        assertEquals(List.of("1,4001"), results);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(LoginHelper.getSessionId());
        assertEquals(-1, LoginHelper.getUserId(context));
        // The static token is blanked so that getAutoLoginToken must read the saved copy, showing
        // that the saved copy was removed too.
        LoginHelper.autoLoginToken = null;
        assertNull(LoginHelper.getAutoLoginToken(context));
        assertFalse(LoginManager.getInstance().isUserLoggedIn());
        // A wrong password is counted per phone number and day.
        assertEquals(DateUtil.getToday() + "##1", LoginHelper.getPrefString("13800000000", context));
    }

    @Test
    public void finishedLoginKeepsTheUserClosesTheScreenAndReportsOnce() {
        // Offline, so refreshing the user info keeps the user already set.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The user's phone number is what hasBoundPhone is expected to see after the login
        // finishes.
        CurrentUserInfo user = new CurrentUserInfo();
        user.userId = 42;
        user.phoneNumber = "13800000000";
        LoginManager.getInstance().setCurrentUser(user);

        // finishLogin reports 0,0 once, then clears loginCallBack so later reports cannot reach
        // this caller, and finishes the activity.
        LoginHandler.finishLogin(activity, handler, null);
        idle();

        assertEquals(List.of("0,0"), results);
        assertNull(LoginHandler.loginCallBack);
        assertTrue(activity.isFinishing());
        assertTrue(LoginManager.getInstance().isUserLoggedIn());
        assertTrue(LoginManager.getInstance().hasBoundPhone());
    }

    @Test
    public void signInThroughAbsentOutsideAppsIsReported() {
        // loginWithWeixin finds the app absent and only shows a toast.
        ThirdPartLoginHandler.loginWithWeixin(activity);
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());

        ProgressDialog progress = new ProgressDialog(activity);
        // initQqLogin is given the dialog, which the failed login below dismisses.
        ThirdPartLoginHandler.initQqLogin(activity, handler, progress);
        progress.show();
        // loginWithQq fails here and posts its toast, which is seen only after idle().
        ThirdPartLoginHandler.loginWithQq(activity);
        idle();
        assertEquals("QQ登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());

        // QQ answering the login request with a result is taken as cancelled.
        ThirdPartLoginHandler.onQqActivityResult(11101, Activity.RESULT_OK, new Intent());
        assertEquals("已取消QQ登录", ShadowToast.getTextOfLatestToast());
        // None of these outside sign-in outcomes reached loginCallBack.
        assertTrue(results.isEmpty());
    }
}
