/*
 * Builds SQLite statements over tb_task as strings and runs them, either through the shared
 * database helper or through OperTask. Each query built here is scoped by appendUidCondition: a
 * non-empty uid selects that user's rows, and an empty or null uid selects local rows with no
 * owner. Each of these queries also drops rows whose status equals Const.STATUS.INACTIVE. Caller
 * text is placed inside quoted literals only after escapeSqlValue doubles its single quotes, while
 * the ownership updates pass uid as a bound argument. The database is opened once, when
 * getInstance first builds the singleton.
 */
package com.nd.todo.task.business;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.todo.common.Const;
import com.nd.todo.common.ToR;
import com.nd.todo.task.atomoperation.OperTask;
import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.entity.DayTaskInfo;
import com.nd.todo.task.entity.Task;

import java.util.ArrayList;

public class MainPro {
    /**
     * Set by getInstance on its first call and reused by every later call.
     */
    public static MainPro instance;
    public Context context;
    /**
     * The CfgDBHelper singleton, shared with every other user of CfgDBHelper.getInstance; raw
     * queries and the ownership updates go through it.
     */
    public IDataBaseRef   dbHelper;

    public MainPro(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to a short-lived context such as an activity.
        this.context = context.getApplicationContext();
        dbHelper = CfgDBHelper.getInstance();
        dbHelper.open(this.context, null);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static MainPro getInstance(Context context) {
        if (instance == null) {
            // ToR is initialized before the constructor opens the database, and
            // CfgDBHelper.openDatabase returns a ToR.string id when it does not open.
            ToR.initStringIds(context);
            instance = new MainPro(context);
        }
        return instance;
    }

    public int addTask(Task task) {
        int taskCount = OperTask.getInstance().deleteTask(task);
        return taskCount;
    }

    /**
     * Counts, per calendar day, tasks that are not INACTIVE, do not repeat in either calendar, and
     * whose endtime date lies between startDate and endDate inclusive. Each result row is appended
     * to retList, which is not cleared first. The bounds are compared as text against strftime's
     * zero-padded YYYY-MM-DD form, so they must use that same form. A null bound is appended as
     * the text null.
     */
    public void countTasksByDay(String uid, String startDate, String endDate, ArrayList<DayTaskInfo> retList) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("select cast(strftime('%Y', endtime) as int) as dy,");
        strBuilder.append("cast(strftime('%m', endtime) as int) as dm,");
        strBuilder.append("cast(strftime('%d', endtime) as int) as dt, count(1) as cnt, ");
        // For each day, counts the rows that are not ACTIVE and whose endtime is at or before the
        // current local time.
        strBuilder.append(" sum(" +
                "case when (status != " + Const.STATUS.ACTIVE + " and julianday(datetime(endtime)) " +
                " <= julianday(datetime(CURRENT_TIMESTAMP,'localtime'))) then 1 else 0 end) as timeout ");
        strBuilder.append(" from tb_task where status != " + Const.STATUS.INACTIVE
                + " and (strftime('%Y-%m-%d', endtime) " + " between '" + escapeSqlValue(startDate) + "' and '"
                + escapeSqlValue(endDate)
                + "' ) and (almanac_repeat_type = 0 or almanac_repeat_type is NULL) and (gregorian_repeat_type = 0 or gregorian_repeat_type is NULL)");
        strBuilder.append(" and ");
        appendUidCondition(strBuilder, uid);
        // Grouping on the numeric year, month and day aliases gives one row per calendar date.
        strBuilder.append(" group by dy,dm,dt ");
        String querySql = strBuilder.toString();
        Cursor cursor = dbHelper.query(querySql);
        // A null cursor leaves retList unchanged.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DayTaskInfo taskInfo = new DayTaskInfo();
                    int i = 0;
                    int dy = cursor.getInt(i++);
                    int dm = cursor.getInt(i++);
                    taskInfo.year = cursor.getInt(i++);
                    taskInfo.day = cursor.getInt(i++);
                    taskInfo.month = cursor.getInt(i++);
                    retList.add(taskInfo);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a column or adding
                // to the list throws.
                cursor.close();
            }
        }
    }

    public int getTaskCount() {
        return OperTask.getInstance().countTasks();
    }

    public int updateTask(Task task, String uid) {
        return OperTask.getInstance().addTask(task, uid);
    }

    /**
     * Filters by statusCondition: 1 keeps rows that are not ACTIVE, 2 keeps ACTIVE rows, 3 keeps
     * rows that are not ACTIVE and already past endtime, and any other value adds no status test
     * beyond the INACTIVE exclusion. Results come back earliest endtime first.
     */
    public ArrayList<Task> getTasksByUidAndStatus(String uid, int status) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("select * from tb_task where ");
        appendUidCondition(strBuilder, uid);
        // statusCondition returns either an empty string or a fragment beginning with " and", so
        // it can follow the uid condition directly.
        strBuilder.append(statusCondition(status)).append(" and status!=").append(Const.STATUS.INACTIVE)
                  .append(" order by endtime asc");
        return OperTask.getInstance().queryTasks(strBuilder.toString());
    }

    /**
     * Finds tasks that recur on a given day: rows whose lunar repeat matches lunarDate or whose
     * Gregorian repeat matches gregorianDate, leaving out any row whose own endtime date equals
     * strftime, which SQLite's date() must be able to parse.
     */
    public ArrayList<Task> getTasksForDate(String uid, String ydate, String strftime, String lunarDate,
                                           String gregorianDate) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("select * from tb_task where ");
        appendUidCondition(strBuilder, uid);
        // Also drops rows with a NULL endtime, because the comparison then yields NULL rather than
        // true.
        strBuilder.append(" AND ( julianday(date('").append(escapeSqlValue(strftime)).append("')) != julianday(date(endtime)) )");
        // Both repeat conditions sit inside one outer pair of parentheses, so the trailing status
        // filter applies to either match.
        strBuilder.append(" AND (")
                  .append(almanacRepeatCondition(lunarDate)).append(" \tOR ")
                  .append(gregorianRepeatCondition(gregorianDate)).append(" )")
                  .append(" and status!=").append(Const.STATUS.INACTIVE).append(" order by endtime asc");
        return OperTask.getInstance().queryTasks(strBuilder.toString());
    }

    // Tasks marked as "show always" should be visible regardless of viewing date
    public ArrayList<Task> listAlwaysShownTasks(String uid) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("select * from tb_task where ");
        appendUidCondition(strBuilder, uid);
        // Only rows holding exactly 1 are listed; 0 and NULL are not.
        strBuilder.append(" and show_always = ").append(1);
        strBuilder.append(" and status!=").append(Const.STATUS.INACTIVE);
        // Unlike the other task lists, this one is sorted latest endtime first.
        strBuilder.append(" order by endtime desc ");
        return OperTask.getInstance().queryTasks(strBuilder.toString());
    }

    /**
     * The filter is two OR-ed halves with the same shape, one for the lunar calendar and one for
     * the Gregorian. In each half, a row with no repeat of that kind qualifies when its endtime
     * date lies between startDate and endDate. A repeating row qualifies when it matches the given
     * date and endDate is now or later, or its own endtime is on or before endDate. For example,
     * an endtime two days after startDate and one day before endDate gives differences of -2 and
     * 1, passing both range tests.
     */
    public ArrayList<Task> getTasksInRange(String uid, String startDate, String endDate, String lunarDate, String gregorianDate) {
        // Escaped once up front because each bound is placed into the statement several times.
        String safeStartDate = escapeSqlValue(startDate);
        String safeEndDate = escapeSqlValue(endDate);
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("select * from tb_task where ");
        appendUidCondition(strBuilder, uid);
        strBuilder.append(" and (")
                .append("   (((almanac_repeat_type = 0 or almanac_repeat_type is NULL) AND ")
                .append("            julianday(date('").append(safeEndDate).append("') ) - julianday(date(endtime) ) >= 0 AND ")
                .append("            julianday(date('").append(safeStartDate).append("') ) - julianday(date(endtime) ) <= 0) OR ")
                .append("           ( (julianday(date('").append(safeEndDate).append("') ) - julianday(DATETIME('NOW', 'LOCALTIME') ) >= 0 OR ")
                .append("              julianday(date('").append(safeEndDate).append("') ) - julianday(date(endtime) ) >= 0) AND ")
                .append(almanacRepeatCondition(lunarDate)).append("               ) ) ")
                .append("   OR (((gregorian_repeat_type = 0 or gregorian_repeat_type is NULL) AND ")
                .append("            julianday(date('").append(safeEndDate).append("') ) - julianday(date(endtime) ) >= 0 AND ")
                .append("            julianday(date('").append(safeStartDate).append("') ) - julianday(date(endtime) ) <= 0) OR ")
                .append("           ( (julianday(date('").append(safeEndDate).append("') ) - julianday(DATETIME('NOW', 'LOCALTIME') ) >= 0 OR ")
                .append("              julianday(date('").append(safeEndDate).append("') ) - julianday(date(endtime) ) >= 0) AND ")
                .append(gregorianRepeatCondition(gregorianDate)).append("               ) ) ")
                .append("       )")
                .append(" and status != ").append(Const.STATUS.INACTIVE)
                .append(" order by endtime asc;");
        return OperTask.getInstance().queryTasks(strBuilder.toString());
    }

    /** Reassign all local tasks to the specified user (claim ownership). */
    public void claimOrphanTasks(String uid) {
        // Only rows with an empty or NULL uid change, so other users' tasks stay as they are. uid
        // is a bound argument, so it needs no quote escaping.
        String sql = "update tb_task set uid=? where (uid = '' OR uid is NULL) ";
        dbHelper.execWithArgs(sql, new Object[] { uid });
    }

    /** Release ownership of all tasks belonging to the specified user. */
    public void releaseTasks(String uid) {
        String sql = "update tb_task set uid='' where uid=? ";
        dbHelper.execWithArgs(sql, new Object[] { uid });
    }

    /** Delete all tasks belonging to the specified user. */
    public void deleteUserTasks(String uid) {
        dbHelper.execWithArgs("delete from tb_task where uid=? ", new Object[] { uid });
    }

    public int deleteTask(Task task) {
        return OperTask.getInstance().updateTask(task);
    }

    public final String statusCondition(int statusFilter) {
        switch (statusFilter) {
            case 1:
                return " and status!=" + Const.STATUS.ACTIVE;
            case 2:
                return " and status=" + Const.STATUS.ACTIVE;
            case 3:
                // endtime is compared with CURRENT_TIMESTAMP converted to local time, so "past"
                // means at or before the device's local now.
                return " and julianday(datetime(endtime)) <= julianday(datetime(CURRENT_TIMESTAMP,'localtime')) "
                        + " and status!=" + Const.STATUS.ACTIVE;
            default:
                return "";
        }
    }

    /**
     * Matches rows with calendar_repeat_type 0. Type 1 compares almanac_repeat_date with the full
     * lunarDate, and types 2 and 3 compare it with only the text after the first 月. For example,
     * the leap-month date 闰五月初三 lets type 1 also match 五月初三, and lets types 2 and 3 match 初三.
     * Without a 月, indexOf gives -1 and the whole string is used. A null lunarDate throws
     * NullPointerException.
     */
    public final String almanacRepeatCondition(String lunarDate) {
        String monthAndDay = lunarDate.substring(lunarDate.indexOf("月") + 1);
        boolean leapMonth = lunarDate.startsWith("闰");
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(" ( calendar_repeat_type = 0 AND");
        whereClause.append(" ((almanac_repeat_type = 1");
        whereClause.append("  AND almanac_repeat_date ");
        // Holds lunarDate without its leading leap marker; it is set only in the leap-month
        // branch.
        String statusForDate = null;

        if (!leapMonth) {
            whereClause.append("= '").append(escapeSqlValue(lunarDate)).append("')");
        } else {
            // 如果是闰月，则查询闰月或非闰月的记录
            statusForDate = lunarDate.substring(1);
            whereClause.append("in ('").append(escapeSqlValue(lunarDate)).append("','")
                    .append(escapeSqlValue(statusForDate)).append("'))");
        }
        whereClause.append("  OR (almanac_repeat_type in (2,3)");
        whereClause.append("  AND almanac_repeat_date = '").append(escapeSqlValue(monthAndDay)).append("')");
        // Closes both the type group and the clause opened by the calendar_repeat_type test, so
        // callers can join the result with OR.
        whereClause.append("))");
        return whereClause.toString();
    }

    /**
     * Follows the lunar condition's pattern for rows with calendar_repeat_type 1, without a
     * leap-month case. Type 1 matches the full dateStr, and types 2 and 3 match the text after the
     * first 月, so 3月15日 gives 15日.
     */
    public final String gregorianRepeatCondition(String dateStr) {
        String monthAndDay = dateStr.substring(dateStr.indexOf("月") + 1);
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(" ( calendar_repeat_type = 1 AND");
        whereClause.append(" ((gregorian_repeat_type = 1");
        whereClause.append("  AND gregorian_repeat_date = '").append(escapeSqlValue(dateStr)).append("')");
        whereClause.append("  OR (gregorian_repeat_type in (2,3)");
        whereClause.append("  AND gregorian_repeat_date = '").append(escapeSqlValue(monthAndDay)).append("')");
        whereClause.append("))");
        return whereClause.toString();
    }

    /** Append uid filter to SQL. Builds "uid='xxx'" or "(uid = '' OR uid is NULL)" for local. */
    public final void appendUidCondition(StringBuilder strBuilder, String uid) {
        // TextUtils.isEmpty treats null and "" alike, so both select unowned rows, the same set
        // that claimOrphanTasks picks up and releaseTasks produces.
        if (!TextUtils.isEmpty(uid)) {
            strBuilder.append(" uid='").append(escapeSqlValue(uid)).append("' ");
        } else {
            strBuilder.append(" (uid = '' OR uid is NULL) ");
        }
    }

    /** Doubles single quotes so a value can be placed inside a quoted SQL literal. */
    private static String escapeSqlValue(String value) {
        // A null value stays null, which StringBuilder.append writes as the text null inside the
        // quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public void transferTasks(String fromUid, String toUid) {
        String sql = "update tb_task set uid=? where uid=?";
        // toUid fills the first placeholder and fromUid the second. A NULL uid never equals a
        // bound value, so rows with a NULL uid are not moved here; claimOrphanTasks handles those.
        dbHelper.execWithArgs(sql, new Object[] { toUid, fromUid });
    }
}
