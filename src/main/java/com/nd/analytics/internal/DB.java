/*
 * Defines the SQLite schema for buffered analytics records and the helpers that open it. DB builds
 * a DataStorageHelperX, which wraps a DataStorageHelper through SQLiteOpenHelperX. Both helper
 * classes send creation to createAllTables and upgrades to dropAllTables followed by
 * createAllTables, so any schema version change discards every stored row instead of migrating it.
 * The static create and drop methods run plain DDL against a database that is already open.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 	几种表及其格式
 * 
 * 	错误表：错误记录
 * 			id,堆栈记录,生成时间(ms)
 * 
 * 	事件表：事件列表
 * 			id,stat_key,事件参数,uid,网络类型,生成时间(ms),统计开始时间(ms)
 * 
 * 	事件计数表：事件计数表
 * 			id,stat_key,date,count
 * 
 * 	Login表：
 * 			id,时间(ms),网络类型,uid,	
 * */
public class DB {
	
	/**
	 * Set by the constructor through initStorageHelper; callers reach the database through this
	 * helper.
	 */
	public DataStorageHelperX storageHelper;
	
	public DB(Context context) {
		initStorageHelper(context);
	}

	/**
	 * Each call replaces the previous helper. Being final, it cannot be overridden, so the
	 * constructor's call always runs this body.
	 */
	public final void initStorageHelper(Context context) {
		storageHelper = new DataStorageHelperX(context);
	}
	
	public static void dropAllTables(SQLiteDatabase db) {
		dropTables(db);
	}

	public static void createAllTables(SQLiteDatabase db){
		createAllTables2(db);
	}
	
	public static void createErrorTable(SQLiteDatabase db) {
		// One row per captured stack trace; log and millis are required, and versionname may be
		// null.
		final String errorsql = "CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT NOT NULL, millis INTEGER NOT NULL, versionname TEXT)";
		db.execSQL(errorsql);
	}

	public static void createEventTable(SQLiteDatabase db) {
		// The numeric id and module are required; uid, netmode, label, params and extentdata are
		// all nullable, and session is stored as an integer.
		final String eventsql = "CREATE TABLE tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id INTEGER NOT NULL, module INTEGER NOT NULL, "
				+ "uid TEXT, netmode INTEGER, millis INTEGER NOT NULL, session INTEGER NOT NULL, "
				+ "label TEXT, params TEXT, extentdata TEXT)";
		db.execSQL(eventsql);
	}
	
	public static void createEventAccTable(SQLiteDatabase db) {
		// Every column except label is required, including the acc count and both timestamps.
		final String eventaccsql = "CREATE TABLE tab_eventacc (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+" id INTEGER NOT NULL, module INTEGER NOT NULL, label TEXT, "
				+ "millis INTEGER NOT NULL, daymillis INTEGER NOT NULL, "
				+ "acc INTEGER NOT NULL)";
		db.execSQL(eventaccsql);
	}
	
	public static void createInstallationTable(SQLiteDatabase db) {
		final String installsql = "CREATE TABLE tab_installation (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "millis INTEGER NOT NULL, uid TEXT,"
				+ "netmode INTEGER,"
				+ "versionname TEXT,channel TEXT)";
		db.execSQL(installsql);
	}

	public static void createLoginTable(SQLiteDatabase db) {
		final String startupsql = "CREATE TABLE tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "millis INTEGER NOT NULL, uid TEXT,"
				+ "netmode INTEGER,"
				+ "recall INTEGER)";
		db.execSQL(startupsql);
	}
	
	public static void createSessionTable(SQLiteDatabase db) {
		final String loginsql = "CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "begintime INTEGER NOT NULL, endtime INTEGER NOT NULL,"
				+ "millis INTEGER NOT NULL,"
				+ "uid TEXT)";
		db.execSQL(loginsql);
	}

	/**
	 * No table references another, so the creation order carries no constraint; dropTables covers
	 * the same six names.
	 */
	public static void createAllTables2(SQLiteDatabase db) {
		createErrorTable(db);
		createEventTable(db);
		createEventAccTable(db);
		createSessionTable(db);
		createLoginTable(db);
		createInstallationTable(db);
	}

	/**
	 * IF EXISTS lets this run on a database where some or all of the tables are missing.
	 */
	public static void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS tab_error");
		db.execSQL("DROP TABLE IF EXISTS tab_event");
		db.execSQL("DROP TABLE IF EXISTS tab_eventacc");
		db.execSQL("DROP TABLE IF EXISTS tab_session");
		db.execSQL("DROP TABLE IF EXISTS tab_login");	
		db.execSQL("DROP TABLE IF EXISTS tab_installation");	
	}
	
	/**
	 * Its onCreate2 and onUpgrade2 apply the same schema logic as the callbacks of the wrapped
	 * DataStorageHelper.
	 */
	public static class DataStorageHelperX extends SQLiteOpenHelperX {

		public DataStorageHelperX(Context context) {
			super(new DataStorageHelper(context));
		}

		@Override
		public void onCreate2(SQLiteDatabase db) {
			createAllTables(db);
		}

		@Override
		public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropAllTables(db);
			createAllTables(db);
		}
	}

	public static class DataStorageHelper extends SQLiteOpenHelper {

		public DataStorageHelper(Context context) {
			// Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which wipes all
			// buffered data.
			super(context, "91analytics_v4.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createAllTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropAllTables(db);
			createAllTables(db);
		}
	}

}
