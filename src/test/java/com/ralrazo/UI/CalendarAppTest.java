/*
 * Tests CalendarApp's own start-up rules by calling `onCreate` again on the running application.
 * The launch mode is read from the stored version code. Tasks sent to PrivacyHelper are held until
 * the agreement is accepted, with their fallback run meanwhile, and are then run once and dropped
 * from the queue. ConfigHelper's singleton is cleared before and after each test, so every
 * `getInstance` reads storage anew.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.UI.privacy.PrivacyHelper;
import com.ralrazo.UI.privacy.PrivacyTask;
import com.ralrazo.UI.privacy.SDKInitPrivacy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's own rules: launch mode from the stored version, start-up tasks held until the agreement. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAppTest {

    @After
    public void tearDown() {
        // Clearing the singleton keeps a ConfigHelper built during this test from carrying values
        // into the next one.
        ConfigHelper.instance = null;
    }

    @Test
    public void launchModeFollowsStoredVersion() {
        CalendarApp app = (CalendarApp) RuntimeEnvironment.getApplication();
        ConfigHelper.instance = null;
        app.onCreate();
        // With no version stored, `onCreate` reports mode 1; once the current version code is
        // stored, a later `onCreate` reports mode 0.
        assertEquals(1, app.getLaunchMode()); // nothing stored: first start after install
        ConfigHelper.getInstance(app).putInt("version", app.getVersionCode()); // as the welcome screen does
        app.onCreate();
        assertEquals(0, app.getLaunchMode());
    }

    @Test
    public void startUpTasksWaitForAgreement() {
        CalendarApp app = (CalendarApp) RuntimeEnvironment.getApplication();
        ConfigHelper.instance = null;
        PrivacyHelper ph = PrivacyHelper.getInstance();
        app.onCreate();
        // `contains` relies on the queued task equalling a freshly made SDKInitPrivacy, so a
        // separate instance is enough for the check.
        assertTrue(ph.pendingTasks.contains(new SDKInitPrivacy()));
        ph.pendingTasks.clear();
        final int[] ran = new int[2];
        PrivacyTask t = new PrivacyTask("tcore") {
            @Override public void runTask() { ran[0]++; }
            @Override public void runFallback() { ran[1]++; }
        };
        // Before acceptance, each dispatch runs only the fallback, so two dispatches make ran =
        // {0, 2}. The same task is queued just once.
        ph.dispatchTask(t);
        ph.dispatchTask(t);
        assertEquals(0, ran[0]);
        assertEquals(2, ran[1]);
        assertEquals(1, ph.pendingTasks.size()); // queued once

        ConfigHelper cfg = ConfigHelper.getInstance(app);
        cfg.putBoolean("PERMISSION_USER_ACCEPT", true);
        cfg.putBoolean("SERVICE_USER_ACCEPT", true);
        // With both flags stored as true, accepting runs each queued task once (ran[0] becomes 1)
        // and empties the queue. From then on, a dispatch runs the task at once.
        app.onAgreementAccepted();
        assertEquals(1, ran[0]);
        assertTrue(ph.pendingTasks.isEmpty());
        ph.dispatchTask(t); // accepted: runs at once
        assertEquals(2, ran[0]);
    }
}
