/*
 * Static storage for analytics records, one SQLite table per record kind, all reached through a
 * lazily created DB helper. Each addX maps an entity's fields to columns and inserts a row. Each
 * loadX reads the oldest rows in _id order into a DbList with their ids and maxId, which the
 * matching deleteX uses to clear that batch. Accumulated events are merged per day instead of
 * appended, and installations are deleted by exact row ids. All database access runs inside static
 * synchronized methods, so work from different threads never interleaves.
 */
package com.nd.analytics.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.ExceptionStack;
import com.nd.analytics.internal.entity.Installation;
import com.nd.analytics.internal.entity.Login;
import com.nd.analytics.internal.entity.Session;

import java.util.List;

/**
 * 统计数据的本地缓冲(DB 中的六张表)：写入、按批读出(每批至多1000条，异常100条)、上报成功后按行号删除
 */
public class NdBufferData {
	/**
	 * verifyData checks these names, and their count is what the table check compares against, so
	 * a new table must be listed here too.
	 */
	public static final String[] TABLES = { "tab_error", "tab_event", "tab_eventacc", "tab_session", "tab_login", "tab_installation" };
	/**
	 * Row limit per load call. For example, a backlog of 2500 events takes three load and delete
	 * rounds: 1000, 1000 and 500.
	 */
	public static final int BATCH = 1000;
	public static final int EXCEPTION_BATCH = 100;

	/**
	 * Built on first use from Constant.appContext, which NdAnalytics.initialize fills.
	 */
	public static DB db;

	public static synchronized void initStorage() {
		if (db == null) {
			db = new DB(Constant.appContext);
		}
	}

	/**
	 * Callers treat a null result as unavailable storage and skip their work.
	 */
	private static SQLiteDatabase database() {
		initStorage();
		return db.storageHelper.getWritableDatabase();
	}

	public static synchronized void verifyData() {
		SQLiteDatabase sqlDb = database();
		if (sqlDb != null) {
			// Runs only when the database opened; the storage helper then checks that all TABLES
			// exist.
			db.storageHelper.ensureTables(sqlDb, TABLES);
		}
	}

	private static synchronized boolean insert(String table, ContentValues cv) {
		SQLiteDatabase sqlDb = database();
		// Returns false both when storage is unavailable and when insert reports failure with -1.
		return sqlDb != null && sqlDb.insert(table, null, cv) != -1;
	}

	private static synchronized void deleteUpTo(String table, long maxId) {
		SQLiteDatabase sqlDb = database();
		if (sqlDb != null) {
			// One statement clears the whole batch because load reads rows in ascending _id order,
			// so maxId is the largest id that batch returned.
			sqlDb.delete(table, "_id<=?", new String[]{String.valueOf(maxId)});
		}
	}

	private interface RowReader<T> {
		T read(Cursor c);
	}

	/**
	 * Reads up to limit rows, oldest first, handing each to reader while collecting its _id and
	 * the largest id seen; an unavailable database gives an empty list.
	 */
	private static synchronized <T> DbList<T> load(String table, int limit, RowReader<T> reader) {
		DbList<T> list = new DbList<T>();
		SQLiteDatabase sqlDb = database();
		if (sqlDb == null) {
			return list;
		}
		Cursor c = sqlDb.query(table, null, null, null, null, null, "_id ASC", String.valueOf(limit));
		try {
			int idCol = c.getColumnIndex("_id");
			while (c.moveToNext()) {
				long rowId = c.getLong(idCol);
				list.items.add(reader.read(c));
				list.ids.add(rowId);
				list.maxId = Math.max(list.maxId, rowId);
			}
		} finally {
			// Closed in finally so that a failing reader does not leak the cursor.
			c.close();
		}
		return list;
	}

	private static String str(Cursor c, String col) {
		return c.getString(c.getColumnIndex(col));
	}

	private static long num(Cursor c, String col) {
		return c.getLong(c.getColumnIndex(col));
	}

	public static boolean addEvent(Event event) {
		ContentValues cv = new ContentValues();
		cv.put("id", event.id);
		cv.put("module", event.module);
		cv.put("uid", event.uid);
		cv.put("netmode", event.netMode);
		cv.put("millis", event.millis);
		cv.put("session", event.session);
		cv.put("label", event.label);
		cv.put("params", event.params);
		cv.put("extentdata", event.extentData);
		return insert("tab_event", cv);
	}

	// 同一天(本地时区)同一事件、模块、标签只存一条，acc 累加
	public static synchronized boolean addAccumulatedEvent(EventAcc event) {
		// Updates first and inserts only if no row matched. For example, three calls for event 5,
		// module 0, label "x" on one day leave a single row with acc 3 and the millis of the last
		// call.
		SQLiteDatabase sqlDb = database();
		if (sqlDb == null) {
			return false;
		}
		long day = NdAnalyticsImpl.getDayStart(event.millis);
		// A null label is stored as empty, because label=? never matches a NULL column.
		String[] args = { String.valueOf(event.id), String.valueOf(event.module), event.label == null ? "" : event.label, String.valueOf(day) };
		sqlDb.execSQL("update tab_eventacc set acc=acc+1, millis=? where id=? and module=? and label=? and daymillis=?",
				new Object[]{ event.millis, args[0], args[1], args[2], args[3] });
		// changes() counts the rows touched by the preceding update on this connection; the class
		// lock keeps other writes from this class out in between.
		Cursor c = sqlDb.rawQuery("select changes()", null);
		long changed = 0;
		try {
			if (c.moveToFirst()) {
				changed = c.getLong(0);
			}
		} finally {
			c.close();
		}
		if (changed > 0) {
			return true;
		}
		ContentValues cv = new ContentValues();
		cv.put("id", event.id);
		cv.put("module", event.module);
		// Uses args[2], the null-safe label, so the inserted row matches later updates.
		cv.put("label", args[2]);
		cv.put("millis", event.millis);
		cv.put("daymillis", day);
		cv.put("acc", 1);
		return sqlDb.insert("tab_eventacc", null, cv) != -1;
	}

	public static boolean addException(ExceptionStack stack) {
		ContentValues cv = new ContentValues();
		cv.put("log", stack.log);
		cv.put("millis", stack.millis);
		cv.put("versionname", stack.versionName);
		return insert("tab_error", cv);
	}

	public static boolean addSession(Session session) {
		ContentValues cv = new ContentValues();
		cv.put("begintime", session.beginTime);
		cv.put("endtime", session.endTime);
		// millis records when the row is written, not a session time.
		cv.put("millis", System.currentTimeMillis());
		cv.put("uid", session.uid);
		return insert("tab_session", cv);
	}

	public static boolean addLogin(Login login) {
		ContentValues cv = new ContentValues();
		cv.put("millis", login.millis);
		cv.put("uid", login.uid);
		cv.put("netmode", login.netMode);
		// SQLite has no boolean type, so recall is stored as 1 or 0 and read back as nonzero.
		cv.put("recall", login.recall ? 1 : 0);
		return insert("tab_login", cv);
	}

	public static boolean addInstallation(Installation installation) {
		ContentValues cv = new ContentValues();
		// The install time goes into the millis column name shared with the other tables.
		cv.put("millis", installation.installTime);
		cv.put("uid", installation.uid);
		cv.put("netmode", installation.netMode);
		cv.put("versionname", installation.appVersion);
		cv.put("channel", installation.channel);
		return insert("tab_installation", cv);
	}

	public static DbList<Event> loadEvents() {
		return load("tab_event", BATCH, new RowReader<Event>() {
			@Override
			public Event read(Cursor c) {
				Event event = new Event();
				event.id = (int) num(c, "id");
				event.module = (int) num(c, "module");
				event.uid = str(c, "uid");
				event.netMode = (int) num(c, "netmode");
				event.millis = num(c, "millis");
				event.session = num(c, "session");
				event.label = str(c, "label");
				event.params = str(c, "params");
				event.extentData = str(c, "extentdata");
				return event;
			}
		});
	}

	public static DbList<EventAcc> loadEventAccs() {
		return load("tab_eventacc", BATCH, new RowReader<EventAcc>() {
			@Override
			public EventAcc read(Cursor c) {
				EventAcc event = new EventAcc();
				event.id = (int) num(c, "id");
				event.module = (int) num(c, "module");
				event.label = str(c, "label");
				event.millis = num(c, "millis");
				// count comes from the acc column; daymillis is not read back.
				event.count = (int) num(c, "acc");
				return event;
			}
		});
	}

	public static DbList<ExceptionStack> loadExceptions() {
		return load("tab_error", EXCEPTION_BATCH, new RowReader<ExceptionStack>() {
			@Override
			public ExceptionStack read(Cursor c) {
				ExceptionStack stack = new ExceptionStack();
				stack.log = str(c, "log");
				stack.millis = num(c, "millis");
				stack.versionName = str(c, "versionname");
				return stack;
			}
		});
	}

	public static DbList<Session> loadSessions() {
		return load("tab_session", BATCH, new RowReader<Session>() {
			@Override
			public Session read(Cursor c) {
				Session session = new Session();
				session.beginTime = num(c, "begintime");
				session.endTime = num(c, "endtime");
				session.uid = str(c, "uid");
				return session;
			}
		});
	}

	public static DbList<Login> getLogins() {
		return load("tab_login", BATCH, new RowReader<Login>() {
			@Override
			public Login read(Cursor c) {
				Login login = new Login();
				login.millis = num(c, "millis");
				login.uid = str(c, "uid");
				login.netMode = (int) num(c, "netmode");
				login.recall = num(c, "recall") != 0;
				return login;
			}
		});
	}

	public static DbList<Installation> loadInstallations() {
		return load("tab_installation", BATCH, new RowReader<Installation>() {
			@Override
			public Installation read(Cursor c) {
				Installation installation = new Installation();
				installation.installTime = num(c, "millis");
				installation.uid = str(c, "uid");
				installation.netMode = (int) num(c, "netmode");
				installation.appVersion = str(c, "versionname");
				installation.channel = str(c, "channel");
				return installation;
			}
		});
	}

	/**
	 * Each deleteX takes the maxId from the matching loadX result, clearing that batch and any
	 * older rows.
	 */
	public static void deleteEvents(long maxId) {
		deleteUpTo("tab_event", maxId);
	}

	public static void deleteEventAccs(long maxId) {
		deleteUpTo("tab_eventacc", maxId);
	}

	public static void deleteExceptions(long maxId) {
		deleteUpTo("tab_error", maxId);
	}

	public static void deleteSessions(long maxId) {
		deleteUpTo("tab_session", maxId);
	}

	public static void deleteLogins(long maxId) {
		deleteUpTo("tab_login", maxId);
	}

	// 删除已上报的安装记录(按行号)
	public static synchronized void deleteRecords(List<Long> ids) {
		SQLiteDatabase sqlDb = database();
		if (sqlDb == null) {
			return;
		}
		// Installations are removed one listed row id at a time, so rows not in the list stay even
		// if their ids are lower.
		for (Long rowId : ids) {
			sqlDb.delete("tab_installation", "_id=?", new String[]{String.valueOf(rowId)});
		}
	}
}
