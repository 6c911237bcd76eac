/*
 * Checks that getPhenologyInfo names a pentad only on a solar term's own day and on the days five
 * and ten after it, and returns null on every other day.
 */
package com.ralrazo.CommData.Phenology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrazo.CommData.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhenologyProcessTest {

    @Test
    public void onlyTheTermDayAndFiveAndTenDaysOnHaveAPentad() {
        // 冬至 2026 falls on 12-22; 大雪 on 12-07
        assertEquals("初候.蚯蚓结", PhenologyProcess.getPhenologyInfo(new DateInfo(2026, 12, 22)).name);
        assertEquals("二候.麋角解", PhenologyProcess.getPhenologyInfo(new DateInfo(2026, 12, 27)).name);
        // 12-17 is ten days after 大雪, so it is that term's third pentad.
        assertEquals("三候.荔挺出", PhenologyProcess.getPhenologyInfo(new DateInfo(2026, 12, 17)).name);
        // 12-20 is thirteen days after 大雪 and 12-23 is one day after 冬至, so neither starts a
        // pentad.
        assertNull(PhenologyProcess.getPhenologyInfo(new DateInfo(2026, 12, 20)));
        assertNull(PhenologyProcess.getPhenologyInfo(new DateInfo(2026, 12, 23)));
    }
}
