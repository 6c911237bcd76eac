package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.jalveDex.commonDialog.CommonAlertDialogActivity;
import com.nd.android.update.DownloadService;
import com.nd.calendar.common.SystemVal;
import com.ralrazo.Module.UpdateModule;
import com.ralrazo.UI.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UISettingAboutAtyTest {

    @Before
    public void services() {
        standin.WebStandin.start();
    }

    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 检查更新 on the about page, sending the given version; returns the dialog it shows. */
    private static TextView checkUpdate(String versionName, int versionCode) throws InterruptedException {
        SystemVal.networkKey = versionName;
        SystemVal.channelType = versionCode;
        UISettingAboutAty about = Robolectric.buildActivity(UISettingAboutAty.class).setup().get();
        about.findViewById(R.id.updateId).performClick();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(CommonAlertDialogActivity.class.getName(), next[0].getComponent().getClassName());
        Robolectric.buildActivity(CommonAlertDialogActivity.class, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
    }

    private static void updateNow() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick(); // 立即更新
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void anOlderVersionIsOfferedTheNewReleaseAndItsApkIsDownloadedForInstall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.update_new_version), checkUpdate("1.0", 1).getText().toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "nd/91weather/update/update.apk");
        updateNow();
        runUntil(() -> apk.length() > 0);
        assertEquals(new File("target/app.ap_").length(), apk.length()); // calendar-1.4.0.apk, the release's downUrl
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(String.valueOf(done.tickerText), done.tickerText.toString().endsWith("下载完成"));
    }

    @Test
    public void theNewestVersionIsToldItIsLatestAndADownloadWithoutStorageOnlyWarns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.version_is_last), checkUpdate("1.4.0", 140).getText().toString());

        checkUpdate("1.3.0", 130);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        updateNow();
        assertEquals("未检测到SD存储卡，无法下载", ShadowToast.getTextOfLatestToast());
    }

    // 智能升级的下载开始：进度框显示在当前界面上
    @Test
    public void theUpdateProgressShowsOverTheScreenOnTop() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication()); // the screens of this test's application, as in one process
        UISettingAboutAty about = Robolectric.buildActivity(UISettingAboutAty.class).setup().get();
        UpdateModule.instance = null;
        UpdateModule.getInstance(about).updateCallback.onDownloadStarted(100);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals(about.getWindow().getAttributes().token, progress.getWindow().getAttributes().token); // a window of the screen, not a stray one
        UpdateModule.instance = null;
    }
}
