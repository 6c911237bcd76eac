/*
 * Checks which launcher shortcuts the app publishes, reading them back from the platform
 * ShortcutManager under Robolectric. The first test calls ShortcutUtil.refreshShortcuts and
 * inspects the last dynamic shortcut. The second calls ShortcutApi26.updateShortcuts twice to show
 * that each call replaces the whole published set and fills in an Intent action where one is
 * missing.
 */
package com.ralrazo.shortcut;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.ralrazo.utils.ShortcutUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    /**
     * Reads the dynamic list back from the system service, so the asserts see what was actually
     * published rather than the items handed in.
     */
    private static List<ShortcutInfo> published() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
    }

    @Test
    public void launcherGetsTheAlmanacShortcut() {
        ShortcutUtil.refreshShortcuts();
        List<ShortcutInfo> list = published();
        // The almanac shortcut is expected in the last slot, so publishing another shortcut after
        // it breaks this test.
        ShortcutInfo almanac = list.get(list.size() - 1);
        assertEquals("黄历宜忌", almanac.getId());
        assertEquals("黄历宜忌", almanac.getShortLabel().toString());
        assertEquals("show_huli", almanac.getIntent().getAction());
    }

    @Test
    public void updateReplacesTheSetAndFillsAMissingAction() {
        Context app = RuntimeEnvironment.getApplication();
        ShortcutItem a = new ShortcutItem("a", "A", android.R.drawable.ic_menu_add, new Intent(app, ShortcutTest.class));
        ShortcutItem b = new ShortcutItem("b", "B", android.R.drawable.ic_menu_add, new Intent("x.OPEN"));
        new ShortcutApi26().updateShortcuts(Arrays.asList(a, b));
        assertEquals(2, published().size());
        // Item a's Intent names a class but no action, yet the first published shortcut carries
        // ACTION_VIEW, so updateShortcuts supplied the action.
        assertEquals(Intent.ACTION_VIEW, published().get(0).getIntent().getAction());
        // Passing only b leaves a single shortcut, so a is dropped rather than kept from the
        // earlier call; b's own action x.OPEN is left as it was.
        new ShortcutApi26().updateShortcuts(Arrays.asList(b));
        assertEquals(1, published().size());
        assertEquals("x.OPEN", published().get(0).getIntent().getAction());
    }
}
