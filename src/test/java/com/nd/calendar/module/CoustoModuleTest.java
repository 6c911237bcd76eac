/*
 * Checks the almanac module that CalendarContext holds against the bundled YiJi data. dayOf fills
 * a YjcInfo for one date through isYiJiMatch. The first test reads a day's stem-branch, clash, day
 * officer, duty god and twelve hour gods, then uses queryDateRange to count days whose 宜 or 忌 list
 * holds a keyword. The second test counts the same days straight from the YiJi table with SQL and
 * requires the module to give the same number.
 */
package com.nd.calendar.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoustoModuleTest {

    private static YjcInfo dayOf(int year, int month, int day) {
        YjcInfo info = new YjcInfo();
        // Only the side effect of filling info is used here; the match result is ignored.
        CalendarContext.getInstance(RuntimeEnvironment.getApplication()).getCoustoModule().isYiJiMatch(new DateInfo(year, month, day), info);
        return info;
    }

    @Test
    public void aDaysStemAndBranchGiveItsClashOfficerDutyGodAndHours() {
        // 2026-12-20 is a 戊辰 day of the 子 month: clashes 戌, officer 定, duty god 天牢
        YjcInfo chen = dayOf(2026, 12, 20);
        assertEquals("戊辰", chen.getStrTianGanDay());
        assertEquals("庚子", chen.getStrTianGanMonth());
        assertEquals("冲狗(辰戌相冲)", chen.getStrChong());
        assertEquals("定", chen.getStrJianChu());
        assertEquals("天牢", chen.getStrZhiShen());
        // 辰 days start 青龙 at 辰时; each entry names its god and, at index 3, its verdict
        assertEquals(12, chen.getArrayJiXiong().size());
        // The list runs from the 子 hour at index 0, so 辰时 is index 4, where this day's 青龙 falls.
        assertEquals("天牢(凶)", chen.getArrayJiXiong().get(0));
        assertEquals("青龙(吉)", chen.getArrayJiXiong().get(4));
        // The stem of the 子 hour depends on the day stem: a 戊 day gives 壬子 and a 庚 day gives 丙子.
        assertEquals("壬子", chen.getArrayJiXHours()[0]);

        // two days on, a 庚午 day: clashes 子, officer 破, 青龙 at 申时
        YjcInfo wu = dayOf(2026, 12, 22);
        assertEquals("庚午", wu.getStrTianGanDay());
        assertEquals("冲鼠(子午相冲)", wu.getStrChong());
        assertEquals("破", wu.getStrJianChu());
        assertEquals("青龙(吉)", wu.getArrayJiXiong().get(8));
        assertEquals("丙子", wu.getArrayJiXHours()[0]);

        // customresult.db's YiJi rows follow the day officer: 定 allows 嫁娶 and 动土, 破 forbids 移徙;
        // 搬家 becomes 移徙 (KeyWord), which 成 (12-24) and 开 (12-26) allow and 收 (12-25) lacks
        assertEquals("[祭祀, 嫁娶, 纳采, 纳畜, 交易, 立券, 动土]", chen.getArrayYi().toString());
        assertEquals("[嫁娶, 移徙, 入宅, 开市, 出行, 动土]", wu.getArrayJi().toString());
        java.util.Vector<DateInfo> found = new java.util.Vector<>();
        // The range includes both ends. true searches the 宜 lists, and the everyday word is first
        // turned into its library word through KeyWord. The return value is the count, and found
        // holds the matching days in date order, so index 1 is the later match.
        assertEquals(2, CalendarContext.getInstance(RuntimeEnvironment.getApplication()).getCoustoModule().queryDateRange(
                new DateInfo(2026, 12, 24), new DateInfo(2026, 12, 26), "搬家", true, new java.util.Vector<>(), found));
        assertEquals(26, found.get(1).getDay());
        // 宜搬家 leaves out 12-22, whose 忌 holds 移徙; 忌搬家 finds it
        assertEquals(2, CalendarContext.getInstance(RuntimeEnvironment.getApplication()).getCoustoModule().queryDateRange(
                new DateInfo(2026, 12, 22), new DateInfo(2026, 12, 26), "搬家", true, new java.util.Vector<>(), new java.util.Vector<>()));
        found.clear();
        // With false the search looks in the 忌 lists, so the day left out above is now the first
        // one found.
        CalendarContext.getInstance(RuntimeEnvironment.getApplication()).getCoustoModule().queryDateRange(
                new DateInfo(2026, 12, 22), new DateInfo(2026, 12, 26), "搬家", false, new java.util.Vector<>(), found);
        assertEquals(22, found.get(0).getDay());
    }

    @Test
    public void theLuckyDayScreensPopularWordsFindTheDaysWhoseYiHoldsTheirTerm() {
        // the 子 month (大雪 2026-12-07 to the day before 小寒 2027-01-05) is YiJi's month 0, 29 days from 12-07
        CoustoModule module = (CoustoModule) CalendarContext.getInstance(RuntimeEnvironment.getApplication()).getCoustoModule();
        // The day index of the month's first day becomes the SQL parameter that anchors the 29-day
        // window.
        String first = String.valueOf(com.nd.calendar.util.LunarCalendar.getDayIndex(new DateInfo(2026, 12, 7)));
        String[][] words = {{"订婚", "纳采"}, {"理发", "沐浴"}, {"开业", "开市"}, {"走亲访友", "出行"}, {"动土", "动土"}};
        for (String[] word : words) {
            int found = module.queryDateRange(new DateInfo(2026, 12, 7), new DateInfo(2027, 1, 4), word[0], true,
                    new java.util.Vector<>(), new java.util.Vector<>());
            // (day - first + 60) % 60 measures how far a row's day index is from the first day,
            // wrapping around the 60-day cycle. For example, first 58 and day 2 give (2 - 58 + 60)
            // % 60 = 4, which is inside the window. Putting spaces around yi and the term means
            // like only matches whole words.
            android.database.Cursor table = module.customDb.dbRef.rawQuery("select count(*) from YiJi where month = 0"
                    + " and (day - ? + 60) % 60 < 29 and ' ' || yi || ' ' like ?", new String[]{first, "% " + word[1] + " %"});
            table.moveToFirst();
            // Requiring at least one match stops the equality check below from passing with both
            // counts at zero.
            assertTrue(word[0], found > 0);
            assertEquals(word[0], table.getInt(0), found);
            table.close();
        }
    }
}
