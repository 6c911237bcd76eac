package com.belnevio.mobomarket.download.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.belnevio.mobomarket.download.flow.DownloadTaskService;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAty;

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
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    private Activity page;

    @Before
    public void deviceWithStorageAndTheDownloadService() {
        standin.WebStandin.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Robolectric.buildService(DownloadTaskService.class).create(); // as DownloadServiceLaunchTask starts it
        page = Robolectric.buildActivity(UISettingAty.class).setup().get();
    }

    private static File apk(String url) {
        return new File(Environment.getExternalStorageDirectory(), ".91Calendar/apps/" + MD5Util.md5OfString(url) + ".apk");
    }

    /** On mobile data the download asks first; answers 是 or 否 and runs until an install starts or the rounds are up. */
    private Intent download(String url, int answer, int rounds) throws InterruptedException {
        DownloadHelper.startDownloadWithPrompt(url, page, true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前正使用流量下载，是否继续？", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
        ask.findViewById(answer).performClick();
        Intent install = null;
        for (int i = 0; i < rounds && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return install;
    }

    @Test
    public void aMarketLinkDownloadsThePackageAndOffersToInstallIt() throws Exception {
        String url = "https://files.example/apk/weather-tools.apk";
        Intent install = download(url, R.id.btn_pos, 300);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(new File("target/app.ap_").length(), apk(url).length());
    }

    @Test
    public void declinedOrUnknownDownloadsLeaveNoPackage() throws Exception {
        assertNull(download("https://files.example/apk/weather-tools.apk", R.id.btn_neg, 1));
        assertFalse(apk("https://files.example/apk/weather-tools.apk").exists());

        String missing = "https://files.example/apk/no-such-app.apk";
        assertNull(download(missing, R.id.btn_pos, 40));
        assertFalse(apk(missing).exists());
    }
}
