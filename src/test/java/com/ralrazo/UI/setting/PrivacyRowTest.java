/*
 * Checks that the privacy row in settings and the cAct=119 permission-guide link both depend on
 * whether the user accepted the agreements. accept writes both acceptance flags together.
 * tapPrivacyRow builds a fresh settings screen, clicks the row and returns the activity that
 * started, or null when none did. The second test checks the privacy screen's rows on its own.
 */
package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIPermissionGuideActivity;
import com.ralrazo.Control.JumpUrlControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRowTest {

    private static void accept(Context c, boolean accepted) {
        ConfigHelper.getInstance(c).putBoolean("SERVICE_USER_ACCEPT", accepted);
        ConfigHelper.getInstance(c).putBoolean("PERMISSION_USER_ACCEPT", accepted);
    }

    private static Intent tapPrivacyRow() {
        UISettingAty aty = Robolectric.buildActivity(UISettingAty.class).setup().get();
        // Idles the main looper so the work posted during setup is done before the click.
        shadowOf(Looper.getMainLooper()).idle();
        aty.findViewById(R.id.setting_privacy_settings).performClick();
        return shadowOf(aty).getNextStartedActivity();
    }

    // 隐私设置：已同意协议时打开隐私设置页，未同意时先请求同意；cAct=119 的权限引导只在未同意时打开
    @Test
    public void privacyRowAndGuideFollowTheAgreement() {
        Context c = RuntimeEnvironment.getApplication();
        accept(c, true);
        // With both flags set, the row opens the privacy screen, and the guide link yields no
        // intent at all.
        assertEquals(UISettingPrivacyActivity.class.getName(), tapPrivacyRow().getComponent().getClassName());
        assertNull(JumpUrlControl.createIntentFromUrl(c, "http://x.example/?cAct=119"));

        accept(c, false);
        // Without acceptance the row starts no activity, so getNextStartedActivity returns null.
        assertNull(tapPrivacyRow());
        assertEquals(UIPermissionGuideActivity.class.getName(),
                JumpUrlControl.createIntentFromUrl(c, "http://x.example/?cAct=119").getComponent().getClassName());
    }

    // 隐私设置页（Android 10 及以上）：定位一行照常显示，电话设备一行隐去（只在 10 以下采集）
    @Test
    public void privacyScreenShowsTheLocationRowAndHidesTheReadPhoneRow() {
        UISettingPrivacyActivity aty = Robolectric.buildActivity(UISettingPrivacyActivity.class).setup().get();
        assertTrue(aty.findViewById(R.id.layoutLocation).isShown());
        // GONE rather than INVISIBLE, so the read-phone row takes no space in the layout.
        assertEquals(View.GONE, aty.findViewById(R.id.layoutReadPhone).getVisibility());
    }
}
