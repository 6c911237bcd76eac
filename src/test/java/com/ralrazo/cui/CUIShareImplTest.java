/*
 * Checks the share module CUIProxy holds: shareToPlatform takes a platform number and sends
 * ACTION_SEND text to the matching installed package, or shows a toast when that package is
 * missing.
 */
package com.ralrazo.cui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jalveDex.CUIProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Web pages share to a platform through the share module the application hands to CUIProxy. */
@RunWith(RobolectricTestRunner.class)
public class CUIShareImplTest {

    /**
     * Registers a bare PackageInfo with the shadow package manager so the package counts as
     * installed.
     */
    private static void install(Application app, String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        Shadows.shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void shareGoesToTheChosenApp() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.tencent.mm");
        install(app, "com.tencent.mobileqq");
        // Platform 1, with a title, content, no image and a url.
        CUIProxy.getShare().shareToPlatform(app, 1, "标题", "内容", null, "https://m.example/p");
        Intent i = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.tencent.mm", i.getPackage());
        // The text joins title and content with a newline and appends the url after a space.
        assertEquals("标题\n内容 https://m.example/p", i.getStringExtra(Intent.EXTRA_TEXT));
        CUIProxy.getShare().shareToPlatform(app, 4, "t", null, null, "https://m.example/p"); // QQ空间 via QQ
        assertEquals("com.tencent.mobileqq", Shadows.shadowOf(app).getNextStartedActivity().getPackage());

        // Platform 5's package is not installed, so no activity starts; the toast is posted to the
        // main looper and read after idle.
        CUIProxy.getShare().shareToPlatform(app, 5, "t", null, null, "u"); // 微博 not installed
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals("未安装新浪微博", ShadowToast.getTextOfLatestToast());
    }
}
