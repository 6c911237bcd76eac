/*
 * Drives the almanac tab of the main activity and the pages its cards and tools open. Before each
 * test, WebStandin is started and both consent flags are stored. Tests either switch the main
 * activity to the almanac tab, or open a page straight from a cAct link or an intent factory
 * through open. open builds whatever activity the Intent's component names and idles one second.
 * Content that comes from requests is awaited with runUntil. findText then finds a shown TextView
 * with an exact string, and assertShown checks that a view has a height and lies inside the window
 * unless a ScrollView holds it.
 */
package com.ralrazo.UI.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The almanac tab on a picked day and the pages its cards and tools open. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacDayTest {

    /**
     * Runs before every test: the service is started, both acceptance flags are set to true, and
     * the city list is reset to empty, so each test starts from the same stored state.
     */
    @Before
    public void agreed() {
        standin.WebStandin.start();
        ConfigHelper cfg = ConfigHelper.getInstance(RuntimeEnvironment.getApplication());
        cfg.putBoolean("SERVICE_USER_ACCEPT", true);
        cfg.putBoolean("PERMISSION_USER_ACCEPT", true);
        com.ralrazo.weather.CityManager.getInstance().setCities(new ArrayList<>());
    }

    /** Runs the main looper until the condition holds (requests answered), at most 10 s. */
    static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // idles at least once before the condition is read
        com.ralrazo.UI.StartApp.runMainLooperUntil(done, 10);
    }

    /**
     * Depth first. A view matches only if it is shown, is a TextView and has exactly this text.
     * The first match in child order wins, and null comes back when there is none, so callers that
     * chain getParent rely on a runUntil having already found the text.
     */
    static TextView findText(View v, String text) {
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Laid out with a height, and wholly in the window unless a scroll holds it. */
    static void assertShown(View v) {
        int[] at = at(v);
        boolean scrolled = false;
        // Checks every ancestor that is a View. If any is a ScrollView, the window-bounds check is
        // waived, since scrolled content may lie below the visible area.
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) scrolled |= p instanceof android.widget.ScrollView;
        // Example: in a 640-high root, a view 40 high at y 600 passes (600 + 40 = 640), while at y
        // 610 it fails unless it is scrolled.
        assertTrue(v + " at y " + at[1] + ", " + v.getHeight() + " high",
                v.getHeight() > 0 && (scrolled || at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight()));
    }

    static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy;
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        // The activity class is loaded by the name in the Intent's component, so any Intent from
        // JumpUrlControl or an intent factory can be opened without knowing its class. An Intent
        // without a component fails here.
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        // One second of looper time runs the work posted during creation; content from slower
        // requests still needs runUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static Activity open(String url) throws Exception {
        // Takes relative links such as ?cAct=231&date=2026-12-20, as most tests below pass them.
        return open(JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(), url));
    }

    @Test
    public void pickingADayInTheMonthTitleFillsTheDayCards() throws Exception {
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the first holiday download of the tab (legal holidays of the year) sends the page back to today
        boolean[] holidaysLoaded = {false};
        // Registered before the tab is opened, so the holiday broadcast cannot be missed. The
        // one-element array lets the anonymous receiver set the flag.
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                holidaysLoaded[0] = true;
            }
        }, new android.content.IntentFilter("ACTION_HOLIDAY_CHANGE_REFRESH"));
        main.findViewById(R.id.flHuangli).performClick();
        UICalendarHuLiInfoAty almanac = (UICalendarHuLiInfoAty) main.getLocalActivityManager().getCurrentActivity();
        // the tab's card list from the service brings the tools card below the day cards
        runUntil(() -> holidaysLoaded[0] && findText(almanac.getWindow().getDecorView(), "黄历工具") != null);
        assertTrue(holidaysLoaded[0]);
        assertNotNull(findText(almanac.getWindow().getDecorView(), "黄历工具"));

        almanac.findViewById(R.id.ly_calendar_year_month).performClick();
        DateLunarPopupWindow picker = almanac.getAlmanacViewProcessor().datePopup;
        // setDate moves the picker and refreshes its lunar line at once; the day cards change only
        // after setdateId is tapped.
        picker.setDate(new DateInfo(2026, 12, 20));
        assertEquals("农历 冬月十二", picker.infoText.getText().toString());
        picker.getContentView().findViewById(R.id.setdateId).performClick();
        // Waits for the clash line of 2026-12-20, which appears once the cards are refilled for
        // the picked day.
        runUntil(() -> findText(almanac.getWindow().getDecorView(), "冲狗(辰戌相冲/45岁)") != null);

        View day = almanac.getWindow().getDecorView();
        assertEquals("2026年12月20日", ((TextView) almanac.findViewById(R.id.calendar_year_month)).getText().toString());
        assertNotNull(findText(day, "第52周 丙午 庚子 戊辰"));
        assertNotNull(findText(day, "冲狗(辰戌相冲/45岁)"));
        assertNotNull(findText(day, "虚日鼠宿星"));
        assertNotNull(findText(day, "大林木"));
        assertNotNull(findText(day, "澳门回归纪念日"));
        // the twelve hours: 戊辰 day, 子时 壬子 under 天牢 (凶), 寅时 甲寅 under 司命 (吉)
        ViewGroup hours = (ViewGroup) findText(day, "壬子").getParent().getParent();
        assertEquals("凶", ((TextView) ((ViewGroup) hours.getChildAt(0)).findViewById(R.id.jx_value)).getText().toString());
        assertEquals("吉", ((TextView) ((ViewGroup) hours.getChildAt(2)).findViewById(R.id.jx_value)).getText().toString());

        // the clash text opens the explanation page of that day
        findText(day, "冲狗(辰戌相冲/45岁)").performClick();
        // getNextStartedActivity takes the recorded start off the queue, so each later tap is
        // checked against its own Intent.
        Intent explain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.peltaren.calendar.UI.huangli.ExplainActivity", explain.getComponent().getClassName());
        assertEquals(new DateInfo(2026, 12, 20).toString(), explain.getSerializableExtra("INTENT_KEY_DATE").toString());
        // its list explains each row of the day from HuangLiExplain: the 值神 row (天牢) under the item's meaning
        com.peltaren.calendar.UI.huangli.ExplainActivity explainPage = (com.peltaren.calendar.UI.huangli.ExplainActivity) open(explain);
        // Waits until rows are bound, not merely until the adapter is set.
        runUntil(() -> ((ViewGroup) explainPage.findViewById(R.id.recycler_view)).getChildCount() > 0);
        assertShown(((ViewGroup) explainPage.findViewById(R.id.recycler_view)).getChildAt(0));
        // Item 2 is the 值神 row. first.second holds the item's meaning, and second holds the
        // explanations, whose first entry belongs to the day's god 天牢.
        android.util.Pair<android.util.Pair<String, String>, Object> zhiShen = explainPage.adapter.items.get(2);
        assertEquals("当天值日的神，青龙、明堂、金匮、天德、玉堂、司命为黄道，其余为黑道。", zhiShen.first.second);
        assertEquals("天牢日，黑道凶日。主困顿阻滞，诸事多阻，宜静守。",
                ((java.util.Vector<com.ralrazo.CommData.HuangLiExplainInfo>) zhiShen.second).get(0).getDescribe());
        // the day's sign chip hands its sign to the sign page
        findText(day, "射手座").performClick();
        assertEquals("射手座", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("INTENT_KEY_CONSTELLATION"));
        // the history card loads the picked day's events, and its 更多 opens that day's list
        runUntil(() -> findText(day, "历史上的12月20日发生了什么") != null);
        ((View) findText(day, "历史上的12月20日发生了什么").getParent().getParent()).findViewById(R.id.tv_more).performClick();
        assertEquals(new DateInfo(2026, 12, 20).toString(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getSerializableExtra(com.ralrazo.UI.almanac.HistoryTodayFullListActivity.KEY_DATE).toString());
    }

    @Test
    public void aFailedReloadAfterTheFortuneTabShowsTheAlmanacPageAgain() throws Exception {
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.flHuangli).performClick();
        // Gives access to the tab layout and the pages of the almanac tab now shown as the main
        // activity's child.
        com.ralrazo.model.almanac.AlmanacPageManager pages = UICalendarHuLiInfoAty.getPageManager(
                (UICalendarHuLiInfoAty) main.getLocalActivityManager().getCurrentActivity());
        runUntil(() -> pages.tabLayout.getTabCount() == 2); // the service's fortune items bring the 运势 tab
        assertTrue(pages.selectPage("运势"));
        // After the null result, both the current page and the visibility flags must point back to
        // 黄历, so the fortune page is not left showing.
        pages.setResult(null); // what a failed reload of the tab's cards hands over
        assertEquals("黄历", pages.getCurrentPage().pageInfo.title);
        assertTrue(pages.getPage("黄历").viewProcessor.visible);
        assertFalse(pages.getPage("运势").viewProcessor.visible);
    }

    @Test
    public void toolsCardOfTheTabOpensItsTools() throws Exception {
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.flHuangli).performClick();
        View tab = main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
        // the service's tools card (text-only tools) lists its tools, and a tap opens the tool's page
        runUntil(() -> findText(tab, "财神方位") != null);
        ((View) findText(tab, "时辰吉凶").getParent()).performClick();
        assertEquals(com.ralrazo.UI.tools.UIHLShichenJixiongAty.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ((View) findText(tab, "财神方位").getParent()).performClick();
        assertEquals(com.ralrazo.UI.tools.UIWealthyDirectionAty.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A fixed 360x640 dp screen makes the in-window checks of assertShown repeatable.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void lunarHoursPageListsTheHourGodsOfTheDay() throws Exception {
        Activity page = open("?cAct=231&date=2026-12-20");
        ViewGroup rows = page.findViewById(R.id.shichen_item_list);
        // 戊辰 day: 子时 壬子 天牢 凶 ... 辰时 丙辰 青龙 吉
        assertEquals("壬子", ((TextView) rows.getChildAt(0).findViewById(R.id.hour_textview)).getText().toString());
        assertEquals("天牢", ((TextView) rows.getChildAt(0).findViewById(R.id.detail_textview)).getText().toString());
        assertEquals("凶", ((TextView) rows.getChildAt(0).findViewById(R.id.jixiong_textview)).getText().toString());
        // Row 4 is 辰时, the fifth hour, whose god on this day is 青龙 and which is 吉.
        assertEquals("青龙", ((TextView) rows.getChildAt(4).findViewById(R.id.detail_textview)).getText().toString());
        assertEquals("吉", ((TextView) rows.getChildAt(4).findViewById(R.id.jixiong_textview)).getText().toString());
        // the title row, the wheel and the twelve hours lie in a 360x640 window
        assertShown(page.findViewById(R.id.back_btn));
        assertShown(page.findViewById(R.id.jixiong_zhuanpan));
        // Row 11 is the last hour; showing it proves all twelve fit in the window or lie in a
        // scroll.
        assertShown(rows.getChildAt(11).findViewById(R.id.detail_textview));

        // Two days after the page's date, so the detail page is checked against a different day
        // pillar (庚午) from its own data.
        Activity detail = open(com.jalveDex.CUIIntentFactory.lunarHourDetailIntent(page, new DateInfo(2026, 12, 22)));
        runUntil(() -> findText(detail.getWindow().getDecorView(), "子时 金匮 23:00-00:59") != null);
        // 庚午 day: 子时 丙子 under 金匮 (吉)
        assertNotNull(findText(detail.getWindow().getDecorView(), "子时 金匮 23:00-00:59"));
        assertNotNull(findText(detail.getWindow().getDecorView(), "丙子时"));
        // each hour's god explained (HuangLiExplain type 13)
        assertNotNull(findText(detail.getWindow().getDecorView(), "金匮时，黄道吉时。主财富喜事，宜求财、纳财、嫁娶。"));
    }

    @Test
    public void dayYiJiPageGroupsItsWordsByCategoryAndTheExplainPageExplainsThem() throws Exception {
        Activity page = open("?cAct=211&date=2025-09-09");
        runUntil(() -> findText(page.getWindow().getDecorView(), "嫁娶") != null);
        // 2025-09-09 (成): each 宜 word sits under the category that HuangLiExplain gives it
        String[][] words = {{"移徙", "生活类"}, {"出行", "生活类"}, {"嫁娶", "婚嫁类"}, {"开市", "工商类"}, {"动土", "建筑类"}};
        for (String[] word : words) {
            // The category label sits three levels above the word's text, in the group that holds
            // it, so each word is matched against its own group's label.
            View group = (View) findText(page.getWindow().getDecorView(), word[0]).getParent().getParent().getParent();
            // word[0] serves as the failure message and word[1] is the expected category.
            assertEquals(word[0], word[1], ((TextView) group.findViewById(R.id.huangli_yiji_type)).getText().toString());
        }

        // URLEncoder turns the space into +; replacing it with %20 lets the link decode to two
        // words separated by a space.
        Activity explain = open("?cAct=408&date=2025-03-15&content=" + java.net.URLEncoder.encode("嫁娶 祭祀", "UTF-8").replace("+", "%20"));
        assertNotNull(findText(explain.getWindow().getDecorView(), "男婚女嫁，举行婚礼、迎亲。"));
        assertNotNull(findText(explain.getWindow().getDecorView(), "祭拜祖先或神明。"));
    }

    @Test
    public void toolsPageShowsTheServiceToolGroups() throws Exception {
        Activity tools = open("?cAct=213");
        runUntil(() -> findText(tools.getWindow().getDecorView(), "时辰吉凶") != null);
        // The extra 100 ms lets a layout pass finish, so the positions read below are real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
        View decor = tools.getWindow().getDecorView();
        // under the title, each group's name stands over its tools, which stand side by side on one line each
        int[] title = at(findText(decor, "黄历工具")), group = at(findText(decor, "黄历"));
        int[] first = at(findText(decor, "时辰吉凶")), second = at(findText(decor, "财神方位"));
        assertTrue(title[1] < group[1] && group[1] < first[1]);
        assertEquals(first[1], second[1]);
        // The second tool starts at or after the first one's right edge, so the two stand side by
        // side without overlapping.
        assertTrue(second[0] >= first[0] + findText(decor, "时辰吉凶").getWidth());
        // A single line shows the label is not wrapped inside a narrow cell.
        assertEquals(1, findText(decor, "时辰吉凶").getLineCount());
        assertNotNull(findText(decor, "节日查询"));
        ((View) findText(tools.getWindow().getDecorView(), "节日查询").getParent()).performClick();
        assertEquals(com.ralrazo.UI.tools.UIHolidayQueryAty.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // decodes images as a device does
    public void wealthDirectionPageDrawsItsCompass() throws Exception {
        Activity page = open("?cAct=234&date=2024-10-01");
        assertEquals("2024年10月1日", ((TextView) page.findViewById(R.id.date_textview)).getText().toString());
        com.ralrazo.Ctrl.CompassView compass = page.findViewById(R.id.compass_view);
        // Both bitmaps must be present right after the page opens, so the compass has decoded its
        // images before any drawing.
        assertNotNull(compass.compassBitmap);
        assertNotNull(compass.directionBitmap);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void historyOfTheDayListsThatDaysEvents() throws Exception {
        Activity list = open(com.ralrazo.UI.almanac.HistoryTodayFullListActivity.createIntent(RuntimeEnvironment.getApplication(),
                new DateInfo(2026, 12, 20), "https://weatherapi.com/api/history/today"));
        runUntil(() -> findText(list.getWindow().getDecorView(), "澳门回归祖国") != null);
        assertNotNull(findText(list.getWindow().getDecorView(), "澳门回归祖国"));
        assertNotNull(findText(list.getWindow().getDecorView(), "1999"));
        // the title bar on top, the date's eight digits in a row under it
        assertShown(list.findViewById(R.id.back));
        View first = list.findViewById(R.id.tv_date_1), last = list.findViewById(R.id.tv_date_8);
        assertShown(last);
        // Equal tops show the eight date digits sit in one row.
        assertEquals(first.getTop(), last.getTop());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void yiJiWordPageShowsTheWordTheDateAndTheNextDays() throws Exception {
        Activity page = open("?cAct=212&date=2025-09-09&title=嫁娶");
        assertEquals("嫁娶", ((TextView) page.findViewById(R.id.ToolBarTextid)).getText().toString());
        assertEquals("9月9日", ((TextView) page.findViewById(R.id.hlDateId)).getText().toString());
        // Each of these, from the back button to the 更多 link, must lie within the 360x640 window.
        for (int id : new int[] {R.id.hlExplainbackId, R.id.ToolBarTextid, R.id.hlDateId, R.id.hlExplainId, R.id.tv_More}) {
            assertShown(page.findViewById(id));
        }
        // The first cell of each container of following days must also be laid out inside the
        // window.
        assertShown(((ViewGroup) page.findViewById(R.id.jixiong_container)).getChildAt(0));
        assertShown(((ViewGroup) page.findViewById(R.id.jixiong_container2)).getChildAt(0));
    }

    @Test
    public void luckyDayWordPageExplainsAPopularWordByItsAlmanacTerm() throws Exception {
        // 搬家 is no YiJi word: its explanation names the term it stands for (KeyWord: 移徙)
        com.peltaren.calendar.UI.huangli.YijiActivity page = (com.peltaren.calendar.UI.huangli.YijiActivity) open("https://domain.com/?cAct=406&title=搬家");
        // The explanation comes after a lookup, so the test waits for non-empty text before
        // reading it.
        runUntil(() -> page.explainText.getText().length() > 0);
        assertEquals("搬迁到新的住处居住，黄历中称为移徙。", page.explainText.getText().toString());
        assertEquals("移徙", page.originText.getText().toString());
    }

    @Test
    public void holidayQueryFindsTheFestivalInAYearAndInAllYears() throws Exception {
        Activity query = open("?cAct=235");
        // opens on 春节 of this year, computed at once
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // The expected 春节 date comes from the same CalendarInfo call. Only the first 11 characters
        // of the result, in the yyyy年MM月dd日 form, are compared.
        DateInfo newYear = com.nd.calendar.util.CalendarInfo.getFestivalDate(0, "春节", new DateInfo(year, 12, 1));
        assertEquals(String.format("%04d年%02d月%02d日", year, newYear.getMonth(), newYear.getDay()),
                ((TextView) query.findViewById(R.id.tv_gregorian_calendar_result)).getText().toString().substring(0, 11));

        query.findViewById(R.id.item_year).performClick();
        // The latest popup is the year picker just opened by item_year; setAlldateId selects all
        // years.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setAlldateId).performClick();
        query.findViewById(R.id.btn_query).performClick();
        // The query starts the result page, and its Intent is opened as an activity to check the
        // list it fills.
        Activity detail = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        runUntil(() -> findText(detail.getWindow().getDecorView(), "1900-01-31") != null);
        // With all years chosen, the header shows 所有年份 and the festival name on two lines.
        assertEquals("所有年份\n春节", ((TextView) detail.findViewById(R.id.tvResultDesc)).getText().toString());
        assertNotNull(findText(detail.getWindow().getDecorView(), "1900-01-31"));
    }

    @Test
    public void phenologyShowsOnTheTermDayAndItsDetailPage() throws Exception {
        Activity detail = open(com.jalveDex.CUIIntentFactory.phenologyDetailIntent(RuntimeEnvironment.getApplication(), new DateInfo(2026, 12, 22)));
        // For 2026-12-22, the detail page opens on its first 候, with that pentad's title and its
        // line of text.
        assertEquals("初候.蚯蚓结", ((TextView) detail.findViewById(R.id.tvPhenologyTitle)).getText().toString());
        assertEquals("蚯蚓仍然卷缩着身体。", ((TextView) detail.findViewById(R.id.tvPhenologyDetail)).getText().toString());
    }

    @Test
    public void lunarDateExplainNamesTheYearMonthAndDayPillars() throws Exception {
        Activity explain = open(com.jalveDex.CUIIntentFactory.singleExplainIntent(RuntimeEnvironment.getApplication(),
                new DateInfo(2026, 12, 20), "EXPLAIN_TYPE_LUNAR_YMD"));
        runUntil(() -> findText(explain.getWindow().getDecorView(), "戊辰:日") != null);
        // the animal and branch names come from LunarUtil's blank tables and stay blank
        assertNotNull(findText(explain.getWindow().getDecorView(), "丙午属"));
        assertNotNull(findText(explain.getWindow().getDecorView(), "庚子:月"));
        assertNotNull(findText(explain.getWindow().getDecorView(), "戊辰:日"));
    }
}
