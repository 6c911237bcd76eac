/*
 * Checks JieRiManager.getJieRiName, which names the festival of a date using settings held in a
 * ConfigHelper. Setup clears the cached ConfigHelper and manager state and loads the config again,
 * and teardown clears it so no settings leak into other test classes. put writes a setting,
 * commits it and reloads the config. The tests cover plain dates, the jieriSingle choice between
 * festivals that fall on one day, festivals fixed by weekday, kinds switched on and off, and
 * hasPriorityChanged.
 */
package com.ralrazo.festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.utils.JieRiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Festival name the widget and calendar show for a date, and the "优先显示" setting. */
@RunWith(RobolectricTestRunner.class)
public class FestivalTest {

    @Before
    public void setUp() {
        ConfigHelper.instance = null;
        JieRiManager.config = null;
        JieRiManager.lastPriorityState = "";
        JieRiManager.loadConfig();
    }

    @After
    public void tearDown() { // leave no settings behind for other test classes
        ConfigHelper.instance = null;
        JieRiManager.config = null;
        JieRiManager.loaded = false;
    }

    private static String name(int y, int m, int d) {
        return JieRiManager.getJieRiName(new DateInfo(y, m, d));
    }

    private static void put(String key, Object value) {
        ConfigHelper c = JieRiManager.getConfig();
        // Integers go to putInt and anything else is cast to Boolean; the edits are committed
        // before loadConfig reads them back.
        if (value instanceof Integer) c.putInt(key, (Integer) value); else c.putBoolean(key, (Boolean) value);
        c.commitEdits();
        JieRiManager.loadConfig();
    }

    @Test
    public void festivalOfDate() {
        assertEquals("春节", name(2024, 2, 10));
        assertEquals("国庆节", name(2024, 10, 1));
        assertEquals("清明", name(2024, 4, 4));
        // 2024-03-13 has no festival, which gives an empty name rather than null.
        assertEquals("", name(2024, 3, 13));
    }

    @Test
    public void chosenKindIsTriedFirst() {
        // 2020-10-01 is both 国庆节 and 中秋 (lunar 8-15); lunar festivals come first by default
        assertEquals("中秋节", name(2020, 10, 1));
        put("jieriSingle", 1);
        // jieriSingle 1 makes the Gregorian festival win over the lunar one.
        assertEquals("国庆节", name(2020, 10, 1));
        put("jieriSingle", 99); // unknown choice: strategy order
        assertEquals("中秋节", name(2020, 10, 1));
    }

    @Test
    public void weekdayFestivals() {
        assertEquals("母亲节", name(2024, 5, 12));
        assertEquals("父亲节", name(2024, 6, 16));
        assertEquals("感恩节", name(2024, 11, 28));
        assertEquals("助残日", name(2024, 5, 19)); // third Sunday of May
        // Searching from 2025-01-01 finds the fourth Thursday of November 2025: November 1 is a
        // Saturday, so the Thursdays fall on the 6th, 13th, 20th and 27th.
        DateInfo d = GregorianHighFestival.findDateByName("感恩节", new DateInfo(2025, 1, 1));
        assertEquals(20251127, d.yearMonthDayKey());
    }

    @Test
    public void switchedOffKindsAreSkipped() {
        // 2024-05-11 is lunar 4-4, a Buddhist day, off by default
        assertEquals("", name(2024, 5, 11));
        // jieriYouXianFoLi switches the Buddhist kind on.
        put("jieriYouXianFoLi", true);
        assertEquals("文殊诞", name(2024, 5, 11));
        // With jieriYouXianXLMain off, 2024-10-01's name no longer includes 国庆.
        put("jieriYouXianXLMain", false);
        assertFalse(name(2024, 10, 1).contains("国庆"));
    }

    @Test
    public void priorityChangeIsNoticed() {
        JieRiManager.hasPriorityChanged(); // first call records the state
        assertFalse(JieRiManager.hasPriorityChanged());
        // A putInt and a commit, with no loadConfig, are enough for the next call to report a
        // change.
        JieRiManager.getConfig().putInt("jieriSingle", 2);
        JieRiManager.getConfig().commitEdits();
        assertTrue(JieRiManager.hasPriorityChanged());
    }
}
