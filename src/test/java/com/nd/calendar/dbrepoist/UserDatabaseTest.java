/*
 * Runs the user data classes on a real SQLite database under Robolectric. setUp resets the
 * UserInfo singleton, opens User.db at version 67 through DbSqliteBase and binds a UserModule to
 * it. The alarm tests go through that module. The almanac test adds YiJi and KeyWord tables to the
 * same database and reads them through DbCoustomReslt. The city test copies the bundled raw
 * database into CustomResult.db and queries it through WeatherReslt.
 */
package com.nd.calendar.dbrepoist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.module.UserModule;
import com.ralrazo.UI.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {
    private DbSqliteBase ref;
    private UserModule dao;

    @Before
    public void setUp() {
        // 与 CalendarContext 的用户库相同：User.db，由 UserInfo 建表
        Context ctx = RuntimeEnvironment.getApplication();
        // Resets the static instance so that state from an earlier test does not carry over into
        // this database.
        UserInfo.instance = null;
        ref = new DbSqliteBase(ctx);
        assertTrue(ref.openDatabase("User.db", null, null, 67));
        dao = new UserModule();
        dao.init(ref, ctx);
    }

    /**
     * Only the hour and the weekday list vary between alarms; minute 30, vibrate on and working on
     * are fixed, so the readback can check fields from either alarm.
     */
    private static AlarmInfo alarm(String hour, String week) {
        AlarmInfo a = new AlarmInfo();
        a.setHourTime(hour);
        a.setMinTime("30");
        a.setIsVibrate("1");
        a.setIsFiveModel("0");
        a.setNowDate("2026-03-01");
        a.setWeek(week);
        a.setIsWorking("1");
        return a;
    }

    // 保存闹钟并读回：新建的在前，带自增编号
    @Test
    public void storesAlarmsAndReadsThemBackNewestFirst() {
        assertTrue(dao.addAlarm(alarm("7", "1,2,3,4,5,")));
        assertTrue(dao.addAlarm(alarm("9", "")));
        ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();
        assertTrue(dao.saveAlarmList(list));
        assertEquals(2, list.size());
        assertEquals("9", list.get(0).getHourTime());
        // The second alarm added gets id 2 and comes back at index 0, which shows that rows are
        // read newest first with auto-incremented ids.
        assertEquals("2", list.get(0).getIdAlarmInfo());
        assertEquals("1,2,3,4,5,", list.get(1).getWeek());
        assertEquals("30", list.get(1).getMinTime());
    }

    // 出错：无闹钟或无数据库返回 false；空表读出 false
    @Test
    public void missingAlarmOrDatabaseAndEmptyTable() {
        assertFalse(dao.addAlarm(null));
        // No alarm was added in this test, so the empty table makes saveAlarmList return false.
        assertFalse(dao.saveAlarmList(new ArrayList<AlarmInfo>()));
        // An alarm table that was never bound to a database answers every write with false rather
        // than throwing.
        User_AlarmInfo unbound = new User_AlarmInfo();
        assertFalse(unbound.addAlarm(alarm("7", "")));
        assertFalse(unbound.addAlarms(new ArrayList<AlarmInfo>()));
        assertFalse(unbound.deleteAlarm(alarm("7", "")));
    }

    // 黄历宜忌：按月支(寅=2)与日干支(2024-02-10 甲辰=40)查；关键词换成库中词后匹配
    @Test
    public void loadsAndMatchesYiJiOfADay() {
        // Month 2 and day 40 are the keys that loadYiJiDetail looks up for the test day. The
        // double space inside the yi text must not produce an empty list item, as the readback
        // shows.
        ref.executeSql("create table YiJi(month int, day int, yi text, ji text, jishen text, xiongshen text)");
        ref.executeSql("insert into YiJi values(2, 40, '祭祀 出行  嫁娶', '动土', '天德', '月煞')");
        ref.executeSql("create table KeyWord(name text, simp text)");
        ref.executeSql("insert into KeyWord values('结婚', '嫁娶')");
        DbCoustomReslt custom = new DbCoustomReslt();
        custom.setDatabaseRef(ref);
        DateInfo day = new DateInfo(2024, 2, 10);
        YjcInfo info = new YjcInfo();
        assertTrue(custom.loadYiJiDetail(day, info));
        assertEquals("[祭祀, 出行, 嫁娶]", info.getArrayYi().toString());
        assertEquals("[动土]", info.getArrayJi().toString());
        StringBuffer simp = new StringBuffer();
        // convertKeyword looks up the everyday word in KeyWord.name and writes the matching simp
        // word into the buffer; a word with no row returns false.
        assertTrue(custom.convertKeyword("结婚", simp));
        // The last flag picks the list: true searches only 宜 and false searches only 忌, so the
        // same word 动土 matches one list but not the other.
        assertTrue(custom.matchYiJi(day, new YjcInfo(), simp.toString(), true));
        assertFalse(custom.matchYiJi(day, new YjcInfo(), "动土", true)); // 宜 list only
        assertTrue(custom.matchYiJi(day, new YjcInfo(), "动土", false)); // 忌 list
        // The following day has no YiJi row, so loading its data fails.
        assertFalse(custom.loadYiJi(new DateInfo(2024, 2, 11), new YjcInfo()));
        assertFalse(custom.convertKeyword("无", new StringBuffer()));
    }

    // 城市查找：内置库拷出后按城市名查省份与代码(带引号的名字不出错)
    @Test
    public void findsCityInBundledDatabase() {
        Context ctx = RuntimeEnvironment.getApplication();
        SqliteHelper custom = new SqliteHelper(ctx);
        // Copies the raw resource into a database named CustomResult.db at version 39 before any
        // query can run.
        assertTrue(custom.copyDatabaseFile(ctx.getResources().openRawResource(R.raw.customresult), "CustomResult.db", 39));
        ArrayList<CityStruct> cities = new ArrayList<CityStruct>();
        assertTrue(WeatherReslt.getInstance(custom).saveWeatherResult("广州", cities));
        assertEquals("广东 101280101", cities.get(0).getProvName() + " " + cities.get(0).getCode());
        // The single quote in the name must not break the SQL. The search finds nothing and
        // returns false, and the list that still held the earlier result is now empty, so each
        // search clears it first.
        assertFalse(new WeatherReslt() {{ setDatabaseRef(custom); }}.saveWeatherResult("广'州", cities));
        assertTrue(cities.isEmpty());
    }

    // 开关闹钟(AlarmAdapter 的开关、一次性闹钟响后)走 updateAlarm：应改写该行而不删除；deleteAlarm 应删除
    @Test
    public void updateKeepsRowAndDeleteRemovesIt() {
        dao.addAlarm(alarm("7", ""));
        ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();
        dao.saveAlarmList(list);
        AlarmInfo a = list.get(0);
        a.setIsWorking("0");
        // updateAlarm rewrites the row in place: reading back still gives one alarm, now with
        // working set to 0.
        assertTrue(dao.updateAlarm(a));
        list.clear();
        dao.saveAlarmList(list);
        assertEquals(1, list.size());
        assertEquals("0", list.get(0).getIsWorking());
        assertTrue(dao.deleteAlarm(a));
        list.clear();
        // After deleteAlarm the table is empty, so reading returns false.
        assertFalse(dao.saveAlarmList(list));
    }
}
