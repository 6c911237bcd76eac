/*
 * Runs the app's push path under Robolectric. Setup marks the user as having accepted both
 * agreements at the current version, restarts the process-wide push and analytics state, and runs
 * the main looper until the push token is reported. Broadcasts to MyMessageReceiver act as
 * incoming pushes: pushNotification finds the resulting notification by title, and screenOpenedBy
 * follows a tapped notification through UIWelcome to the screen it opens. The tests check which
 * screen a link's cAct names, that data messages and unlisted actions open nothing of their own,
 * and that notifications still show after the analytics thread has ended.
 */
package com.ralrazo.aliyunmpush.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nd.analytics.NdAnalytics;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.SysHelpFun;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.tools.SchemeUtils;
import com.ralrazo.utils.PushUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {

    private Application app;

    @Before
    public void returningUserWithPushRegistered() throws InterruptedException {
        // standin.WebStandin is started before anything else; the token check later reads
        // standin.AppRoutes.PUSH_TOKENS.
        standin.WebStandin.start();
        // the analytics thread ends on its blank upload key (README); as on a JVM the other threads go on
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app); // its activity list is process-wide: this test's application
        ConfigHelper cfg = ConfigHelper.getInstance(app);
        // Both acceptance flags, plus a stored version equal to the current version code, give the
        // returning-user state the method's name describes.
        cfg.putBoolean("SERVICE_USER_ACCEPT", true);
        cfg.putBoolean("PERMISSION_USER_ACCEPT", true);
        cfg.putInt("version", SysHelpFun.getVersionCode(app));
        PushUtil.stopPush(); // the push manager and analytics are process-wide: start them afresh for this application
        NdAnalytics.impl = null;
        // reportSdkInited is reset by reflection so initAnalytics runs for this application
        // instead of keeping an earlier test's state.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.ralrazo.analytics.Analytics.class, "reportSdkInited", false);
        PermissionProcessor.getInstance().initAnalytics(app); // what the main screen runs once the agreement is accepted
        // 60 rounds, of 50 ms looper time and 20 ms real sleep each, give the background push
        // registration time to finish and report its token.
        run(60);
    }

    @After
    public void looperDefaults() {
        ShadowPausedLooper.setIgnoreUncaughtExceptions(false);
    }

    /**
     * Each round advances the paused main looper by 50 ms of clock time, then sleeps 20 ms in real
     * time, so work posted from other threads reaches the looper before the next round.
     */
    private static void run(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static String openApp(String action) {
        return SchemeUtils.buildSchemeUri(action).toString();
    }

    /** The system opens the app's launch screen for an ACTION_VIEW it started; the screen it goes on to. */
    private Intent screenOpenedBy(Intent view) throws InterruptedException {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The ACTION_VIEW intent has no component, so it is resolved against the package manager
        // and pinned to the activity found.
        android.content.pm.ActivityInfo target = app.getPackageManager().resolveActivity(view, 0).activityInfo;
        Intent next = view.setClassName(target.packageName, target.name);
        // A launch screen can start another UIWelcome, so the loop builds each one in turn and
        // waits up to 150 rounds for the activity it starts next.
        while (UIWelcome.class.getName().equals(next.getComponent().getClassName())) {
            UIWelcome welcome = Robolectric.buildActivity(UIWelcome.class, next).setup().get();
            next = null;
            for (int i = 0; i < 150 && next == null; i++) {
                run(1);
                next = shadowOf(welcome).getNextStartedActivity();
            }
        }
        return next;
    }

    private Notification pushNotification(String title, String url) {
        // The receiver is addressed by class, with title and content extras and an optional url;
        // with no messageId extra it posts a notification.
        Intent push = new Intent(app, MyMessageReceiver.class).putExtra("title", title).putExtra("content", title + "，点击查看");
        if (url != null) push.putExtra("url", url);
        app.sendBroadcast(push);
        // idle delivers the broadcast on the main looper before the notification manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The match is by title, so notifications left by earlier calls don't interfere; null is
        // returned when none was posted.
        for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(shown.extras.getString(Notification.EXTRA_TITLE))) return shown;
        }
        return null;
    }

    @Test
    public void theTokenIsReportedAndTwoPushesOpenTheScreensTheirUrlsName() throws Exception {
        String token = ConfigHelper.getInstance(app).getString("push_userid");
        // The stored push_userid must equal the channelId of the last token report.
        assertEquals(token, standin.AppRoutes.PUSH_TOKENS.get(standin.AppRoutes.PUSH_TOKENS.size() - 1).get("channelId"));

        // cAct=6 with a situs opens the warning screen, which receives the situs as its extra.
        Notification warning = pushNotification("暴雨预警", openApp("http://jump.example/?cAct=6&situs=101010100"));
        assertEquals("暴雨预警", warning.extras.getString(Notification.EXTRA_TITLE));
        warning.contentIntent.send(); // the user taps it
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = screenOpenedBy(shadowOf(app).getNextStartedActivity());
        assertEquals(UIWarningDetailAty.class.getName(), screen.getComponent().getClassName());
        assertEquals("101010100", screen.getStringExtra("situs"));

        // a vendor channel opens its notification through ThirdPushPopupActivity
        Intent vendor = new Intent(app, ThirdPushPopupActivity.class).putExtra("title", "今日宜忌").putExtra("summary", "查看黄历")
                .putExtra("url", openApp("http://jump.example/?cAct=201"));
        // setup runs the activity, which starts an ACTION_VIEW for its url; cAct=201 leads to
        // UIMainActivity with the action show_huli.
        Robolectric.buildActivity(ThirdPushPopupActivity.class, vendor).setup();
        screen = screenOpenedBy(shadowOf(app).getNextStartedActivity());
        assertEquals(UIMainActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("show_huli", screen.getAction());
    }

    @Test
    public void dataMessagesShowNothingAndATapWithoutAnAllowedUrlOpensNoScreenOfIt() throws Exception {
        // The messageId extra makes this a data message, for which no notification may appear.
        Intent data = new Intent(app, MyMessageReceiver.class).putExtra("messageId", "m1").putExtra("title", "t").putExtra("content", "c");
        app.sendBroadcast(data);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // With no url, tapping the notification starts no activity at all.
        pushNotification("没有链接", null).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // a download (cAct 17) is not among the actions a link may open: the app just starts
        pushNotification("下载", openApp("http://jump.example/?cAct=17")).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = screenOpenedBy(shadowOf(app).getNextStartedActivity());
        assertEquals(UIMainActivity.class.getName(), screen.getComponent().getClassName());
        // the screens above started an analytics session, whose upload ended the analytics thread; pushes go on
        Thread analytics = NdAnalytics.impl.handler.getLooper().getThread();
        // join waits up to five seconds, so the final push is sent only after the analytics thread
        // is gone.
        analytics.join(5000);
        assertFalse(analytics.isAlive());
        assertEquals("还在", pushNotification("还在", null).extras.getString(Notification.EXTRA_TITLE));
    }
}
