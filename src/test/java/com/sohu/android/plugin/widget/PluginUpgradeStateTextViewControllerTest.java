/*
 * Calls PluginUpgradeStateTextViewController's static refreshText with numbered states on one
 * TextView, then reads back the shown text and isStateFailed, which tells from the view alone
 * whether retry is offered. An unknown state changes nothing, so each step depends on the state
 * set before it.
 */
package com.sohu.android.plugin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginUpgradeStateTextViewControllerTest {

    @Test
    public void loadingScreenShowsTheStateAndOnlyFailuresOfferRetry() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // State 4 shows the loading text 正在加载... and is not a failure.
        PluginUpgradeStateTextViewController.refreshText(text, 4);
        assertEquals("正在加载...", text.getText().toString());
        assertFalse(PluginUpgradeStateTextViewController.isStateFailed(text));

        // State 9 shows the failure text that asks the user to tap to retry.
        PluginUpgradeStateTextViewController.refreshText(text, 9);
        assertEquals("加载失败，点击重试", text.getText().toString());
        assertTrue(PluginUpgradeStateTextViewController.isStateFailed(text));

        // Download failure and no network also offer retry; an update that finished does not.
        PluginUpgradeStateTextViewController.refreshText(text, 5);
        assertTrue(PluginUpgradeStateTextViewController.isStateFailed(text));
        PluginUpgradeStateTextViewController.refreshText(text, 3);
        assertTrue(PluginUpgradeStateTextViewController.isStateFailed(text));
        PluginUpgradeStateTextViewController.refreshText(text, 6);
        assertFalse(PluginUpgradeStateTextViewController.isStateFailed(text));

        // An unknown state leaves the text and the retry state as they were.
        PluginUpgradeStateTextViewController.refreshText(text, 0);
        // State 0 is unknown, so the text set by state 6 stays.
        assertEquals("更新完成，正在加载...", text.getText().toString());
        // A null view is accepted by both calls, and isStateFailed reports false for it.
        PluginUpgradeStateTextViewController.refreshText(null, 9);
        assertFalse(PluginUpgradeStateTextViewController.isStateFailed(null));
    }
}
