/*
 * Wraps an SQLiteOpenHelper so subclasses supply table creation and repair through onCreate2 and
 * onUpgrade2, which ensureTables calls as needed; both public methods lock on the wrapper.
 */
package com.nd.analytics.internal;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 包住一个 SQLiteOpenHelper：打开失败时返回 null 而不抛出；
 * 表缺失时由 ensureTables 用 onCreate2/onUpgrade2 补建
 */
public abstract class SQLiteOpenHelperX {
	public final SQLiteOpenHelper helper;

	public SQLiteOpenHelperX(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public abstract void onCreate2(SQLiteDatabase db);

	public abstract void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase() {
		try {
			return helper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 一张表都没有时新建；只缺部分表时全部重建(缓冲数据丢弃)
	public synchronized void ensureTables(SQLiteDatabase db, String[] tables) {
		int found = 0;
		for (String t : tables) {
			// Looks up each table name in sqlite_master as a bound argument, one query per name.
			android.database.Cursor c = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[]{t});
			try {
				if (c.moveToFirst() && c.getInt(0) > 0) {
					found++;
				}
			} finally {
				c.close();
			}
		}
		if (found == 0) {
			onCreate2(db);
		} else if (found < tables.length) {
			// Passes the current version as both old and new; for example, 4 of 6 tables found
			// gives onUpgrade2(db, v, v), and when all are found nothing runs.
			onUpgrade2(db, db.getVersion(), db.getVersion());
		}
	}
}
