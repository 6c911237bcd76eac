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
	public static final String[] TABLES = { "tab_error", "tab_event", "tab_eventacc", "tab_session", "tab_login", "tab_installation" };
	public static final int BATCH = 1000;
	public static final int EXCEPTION_BATCH = 100;

	public static DB db;

	public static synchronized void initStorage() {
		if (db == null) {
			db = new DB(Constant.appContext);
		}
	}

	private static SQLiteDatabase database() {
		initStorage();
		return db.storageHelper.getWritableDatabase();
	}

	public static synchronized void verifyData() {
		SQLiteDatabase d = database();
		if (d != null) {
			db.storageHelper.ensureTables(d, TABLES);
		}
	}

	private static synchronized boolean insert(String table, ContentValues cv) {
		SQLiteDatabase d = database();
		return d != null && d.insert(table, null, cv) != -1;
	}

	private static synchronized void deleteUpTo(String table, long maxId) {
		SQLiteDatabase d = database();
		if (d != null) {
			d.delete(table, "_id<=?", new String[]{String.valueOf(maxId)});
		}
	}

	private interface RowReader<T> {
		T read(Cursor c);
	}

	private static synchronized <T> DbList<T> load(String table, int limit, RowReader<T> reader) {
		DbList<T> list = new DbList<T>();
		SQLiteDatabase d = database();
		if (d == null) {
			return list;
		}
		Cursor c = d.query(table, null, null, null, null, null, "_id ASC", String.valueOf(limit));
		try {
			int idCol = c.getColumnIndex("_id");
			while (c.moveToNext()) {
				long rowId = c.getLong(idCol);
				list.items.add(reader.read(c));
				list.ids.add(rowId);
				list.maxId = Math.max(list.maxId, rowId);
			}
		} finally {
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

	public static boolean addEvent(Event e) {
		ContentValues cv = new ContentValues();
		cv.put("id", e.id);
		cv.put("module", e.module);
		cv.put("uid", e.uid);
		cv.put("netmode", e.netMode);
		cv.put("millis", e.millis);
		cv.put("session", e.session);
		cv.put("label", e.label);
		cv.put("params", e.params);
		cv.put("extentdata", e.extentData);
		return insert("tab_event", cv);
	}

	// 同一天(本地时区)同一事件、模块、标签只存一条，acc 累加
	public static synchronized boolean addAccumulatedEvent(EventAcc e) {
		SQLiteDatabase d = database();
		if (d == null) {
			return false;
		}
		long day = NdAnalyticsImpl.getDayStart(e.millis);
		String[] args = { String.valueOf(e.id), String.valueOf(e.module), e.label == null ? "" : e.label, String.valueOf(day) };
		d.execSQL("update tab_eventacc set acc=acc+1, millis=? where id=? and module=? and label=? and daymillis=?",
				new Object[]{ e.millis, args[0], args[1], args[2], args[3] });
		Cursor c = d.rawQuery("select changes()", null);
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
		cv.put("id", e.id);
		cv.put("module", e.module);
		cv.put("label", args[2]);
		cv.put("millis", e.millis);
		cv.put("daymillis", day);
		cv.put("acc", 1);
		return d.insert("tab_eventacc", null, cv) != -1;
	}

	public static boolean addException(ExceptionStack s) {
		ContentValues cv = new ContentValues();
		cv.put("log", s.log);
		cv.put("millis", s.millis);
		cv.put("versionname", s.versionName);
		return insert("tab_error", cv);
	}

	public static boolean addSession(Session s) {
		ContentValues cv = new ContentValues();
		cv.put("begintime", s.beginTime);
		cv.put("endtime", s.endTime);
		cv.put("millis", System.currentTimeMillis());
		cv.put("uid", s.uid);
		return insert("tab_session", cv);
	}

	public static boolean addLogin(Login l) {
		ContentValues cv = new ContentValues();
		cv.put("millis", l.millis);
		cv.put("uid", l.uid);
		cv.put("netmode", l.netMode);
		cv.put("recall", l.recall ? 1 : 0);
		return insert("tab_login", cv);
	}

	public static boolean addInstallation(Installation i) {
		ContentValues cv = new ContentValues();
		cv.put("millis", i.installTime);
		cv.put("uid", i.uid);
		cv.put("netmode", i.netMode);
		cv.put("versionname", i.appVersion);
		cv.put("channel", i.channel);
		return insert("tab_installation", cv);
	}

	public static DbList<Event> loadEvents() {
		return load("tab_event", BATCH, new RowReader<Event>() {
			@Override
			public Event read(Cursor c) {
				Event e = new Event();
				e.id = (int) num(c, "id");
				e.module = (int) num(c, "module");
				e.uid = str(c, "uid");
				e.netMode = (int) num(c, "netmode");
				e.millis = num(c, "millis");
				e.session = num(c, "session");
				e.label = str(c, "label");
				e.params = str(c, "params");
				e.extentData = str(c, "extentdata");
				return e;
			}
		});
	}

	public static DbList<EventAcc> loadEventAccs() {
		return load("tab_eventacc", BATCH, new RowReader<EventAcc>() {
			@Override
			public EventAcc read(Cursor c) {
				EventAcc e = new EventAcc();
				e.id = (int) num(c, "id");
				e.module = (int) num(c, "module");
				e.label = str(c, "label");
				e.millis = num(c, "millis");
				e.count = (int) num(c, "acc");
				return e;
			}
		});
	}

	public static DbList<ExceptionStack> loadExceptions() {
		return load("tab_error", EXCEPTION_BATCH, new RowReader<ExceptionStack>() {
			@Override
			public ExceptionStack read(Cursor c) {
				ExceptionStack s = new ExceptionStack();
				s.log = str(c, "log");
				s.millis = num(c, "millis");
				s.versionName = str(c, "versionname");
				return s;
			}
		});
	}

	public static DbList<Session> loadSessions() {
		return load("tab_session", BATCH, new RowReader<Session>() {
			@Override
			public Session read(Cursor c) {
				Session s = new Session();
				s.beginTime = num(c, "begintime");
				s.endTime = num(c, "endtime");
				s.uid = str(c, "uid");
				return s;
			}
		});
	}

	public static DbList<Login> getLogins() {
		return load("tab_login", BATCH, new RowReader<Login>() {
			@Override
			public Login read(Cursor c) {
				Login l = new Login();
				l.millis = num(c, "millis");
				l.uid = str(c, "uid");
				l.netMode = (int) num(c, "netmode");
				l.recall = num(c, "recall") != 0;
				return l;
			}
		});
	}

	public static DbList<Installation> loadInstallations() {
		return load("tab_installation", BATCH, new RowReader<Installation>() {
			@Override
			public Installation read(Cursor c) {
				Installation i = new Installation();
				i.installTime = num(c, "millis");
				i.uid = str(c, "uid");
				i.netMode = (int) num(c, "netmode");
				i.appVersion = str(c, "versionname");
				i.channel = str(c, "channel");
				return i;
			}
		});
	}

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
		SQLiteDatabase d = database();
		if (d == null) {
			return;
		}
		for (Long rowId : ids) {
			d.delete("tab_installation", "_id=?", new String[]{String.valueOf(rowId)});
		}
	}
}
