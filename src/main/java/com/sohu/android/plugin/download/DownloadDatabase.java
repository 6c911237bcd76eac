/*
 * Stores download task records in one SQLite table, one row per URL, through a process-wide helper
 * returned by getInstance. Every public method reaches the connection through getDatabase, which
 * opens it lazily and returns null if opening fails; writes are then skipped and queries return an
 * empty list. toContentValues turns a DownloadTask into a row and queryTasks turns rows back into
 * tasks, with rowId tying an object to its row. Construction removes expired rows, and on newer
 * platforms the connection is closed on any low-memory or trim signal and reopened on next use.
 */
package com.sohu.android.plugin.download;

import android.content.ComponentCallbacks2;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String TB_TASK = "TB_DOWNLOAD_TASK";
    private static final String COLUMN_ROW_ID = "ID";
    private static final String COLUMN_FILE_ID = "FILEID";
    private static final String COLUMN_URL = "URL";
    private static final String COLUMN_REAL_URL = "REAL_URL";
    private static final String COLUMN_MD5 = "MD5";
    private static final String COLUMN_LOCAL_PATH = "LOCAL_PATH";
    private static final String COLUMN_ALLOWED_NET = "ALLOWED_NET";
    private static final String COLUMN_CREATE_TIME = "CREATE_TIME";
    private static final String COLUMN_SHOW_PROCESS = "SHOW_PROCESS";
    private static final String COLUMN_EXP = "EXP_TIME";
    private static final String COLUMN_TAG = "TAG";
    /**
     * Cached open connection; null before the first getDatabase call and again after
     * closeDatabase, so code must go through getDatabase rather than read this field.
     */
    private SQLiteDatabase database;
    /**
     * Singleton built from the application context, so the helper never keeps an activity alive.
     */
    private static DownloadDatabase instance;

    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Double-checked lazy open on the same monitor the synchronized methods use. If
     * getWritableDatabase throws (for example because creation or upgrade fails), the error is
     * printed and null is returned, and every caller treats null as no database.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            synchronized (DownloadDatabase.this) {
                if (database == null) {
                    try {
                        database = getWritableDatabase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return database;
    }

    /**
     * Version 6 here is what SQLiteOpenHelper compares with the stored version to choose onCreate,
     * onUpgrade or onDowngrade. The constructor is public, so an instance made directly is
     * separate from the singleton and has its own connection.
     */
    public DownloadDatabase(Context context) {
        super(context, "com.sohu.plugin.download.db", null, 6);
        // This opens the database during construction, so table creation or upgrade happens here,
        // before any task call.
        deleteExpiredTasks();
        // ComponentCallbacks2 exists from API 14; this strict comparison registers the listener
        // only on API 15 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {

                @Override
                public void onLowMemory() {
                    closeDatabase();
                }

                @Override
                public void onTrimMemory(int level) {
                    // Called for every trim level, so any trim closes the connection; the next
                    // call reopens it.
                    closeDatabase();
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }
            });
        }
    }

    /**
     * Looks up by primary key and returns the first match, or null both when no row matches and
     * when the database could not be opened.
     */
    public synchronized DownloadTask getTask(long rowId) {
        List<DownloadTask> tasks = queryTasks(COLUMN_ROW_ID + "=?", new String[]{String.valueOf(rowId)}, null, null, null);
        if (tasks.size() > 0) {
            return tasks.get(0);
        }
        return null;
    }

    public synchronized void insertTask(DownloadTask task) {
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return;
        }
        insertTaskRow(database, task);
    }

    private void insertTaskRow(SQLiteDatabase database, DownloadTask task) {
        // insert returns the new row id, or -1 if it fails, for example when the URL is already
        // stored and breaks the UNIQUE constraint; either value overwrites task.rowId.
        task.rowId = database.insert(TB_TASK, null, toContentValues(task));
    }

    public synchronized List<DownloadTask> getAllTasks() {
        // An empty orderBy adds no ORDER BY clause, so callers must not rely on row order.
        return queryTasks(null, null, null, null, "");
    }

    /**
     * replace is INSERT OR REPLACE: a clash on ID (when rowId is set) or on the unique URL deletes
     * the old row first. A task with rowId -1 whose URL is already stored therefore replaces that
     * row, and the new id is written back to the task.
     */
    public synchronized void replaceTask(DownloadTask task) {
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return;
        }
        task.rowId = database.replace(TB_TASK, null, toContentValues(task));
    }

    /**
     * Not a synchronized method, but it locks the same object, so it waits for any running task
     * call before closing.
     */
    public void closeDatabase() {
        if (database != null) {
            synchronized (DownloadDatabase.this) {
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared even if close threw, so the next getDatabase call opens a fresh
                    // connection.
                    database = null;
                }
            }
        }
    }

    /**
     * Deletes by rowId only; a task still at -1 matches no row and nothing is removed.
     */
    public synchronized void deleteTask(DownloadTask task) {
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return;
        }
        deleteTaskRow(database, task);
    }

    public synchronized void deleteExpiredTasks() {
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return;
        }
        try {
            // Removes rows whose EXP_TIME is earlier than now; all errors are swallowed so
            // construction never fails because of this cleanup.
            database.delete(TB_TASK, COLUMN_EXP + "<?", new String[]{String.valueOf(System.currentTimeMillis())});
        } catch (Throwable t) {
        }
    }

    private void deleteTaskRow(SQLiteDatabase database, DownloadTask task) {
        database.delete(TB_TASK, COLUMN_ROW_ID + "=?", new String[]{String.valueOf(task.rowId)});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is INTEGER PRIMARY KEY, so SQLite assigns it when omitted; URL is UNIQUE NOT NULL, so
        // a task with a null URL cannot be stored and each URL has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_TASK + "("
                + COLUMN_ROW_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_FILE_ID + " LONG,"
                + COLUMN_URL + " TEXT UNIQUE NOT NULL,"
                + COLUMN_REAL_URL + " TEXT,"
                + COLUMN_MD5 + " TEXT,"
                + COLUMN_LOCAL_PATH + " TEXT,"
                + COLUMN_ALLOWED_NET + " INT,"
                + COLUMN_SHOW_PROCESS + " INT,"
                + COLUMN_EXP + " LONG,"
                + COLUMN_CREATE_TIME + " LONG,"
                + COLUMN_TAG + " TEXT"
                + ")");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade throws away all stored tasks and rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TB_TASK);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any older schema is dropped and recreated, not migrated, so its tasks are lost.
        if (oldVersion < 6) {
            db.execSQL("DROP TABLE IF EXISTS " + TB_TASK);
            onCreate(db);
        }
    }

    private ContentValues toContentValues(DownloadTask task) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_FILE_ID, task.fileId);
        cv.put(COLUMN_URL, task.url);
        cv.put(COLUMN_REAL_URL, task.realUrl);
        cv.put(COLUMN_MD5, task.md5);
        cv.put(COLUMN_LOCAL_PATH, task.localPath);
        cv.put(COLUMN_ALLOWED_NET, task.allowedNet);
        cv.put(COLUMN_SHOW_PROCESS, task.showProcess);
        // A createTime of 0 means it was never set, so the first write stamps the current time;
        // after a reload the stored time is kept.
        cv.put(COLUMN_CREATE_TIME, task.createTime == 0 ? System.currentTimeMillis() : task.createTime);
        cv.put(COLUMN_EXP, task.expireTime);
        cv.put(COLUMN_TAG, task.tag);
        // Leaving ID out when rowId is -1 lets SQLite pick it; the flagged field is never written.
        if (task.rowId != -1) {
            cv.put(COLUMN_ROW_ID, task.rowId);
        }
        return cv;
    }

    private List<DownloadTask> queryTasks(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return new ArrayList<>(0);
        }
        // The order of this column list fixes the indexes read below; a column added here must be
        // read at the matching index.
        Cursor cursor = database.query(TB_TASK, new String[]{
                COLUMN_FILE_ID,
                COLUMN_URL,
                COLUMN_REAL_URL,
                COLUMN_MD5,
                COLUMN_LOCAL_PATH,
                COLUMN_ALLOWED_NET,
                COLUMN_SHOW_PROCESS,
                COLUMN_EXP,
                COLUMN_CREATE_TIME,
                COLUMN_ROW_ID,
                COLUMN_TAG,
        }, selection, selectionArgs, groupBy, having, orderBy);
        List<DownloadTask> tasks = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            DownloadTask task = new DownloadTask();
            task.fileId = cursor.getLong(0);
            task.url = cursor.getString(1);
            task.realUrl = cursor.getString(2);
            task.md5 = cursor.getString(3);
            task.localPath = cursor.getString(4);
            task.allowedNet = cursor.getInt(5);
            task.showProcess = cursor.getInt(6);
            task.expireTime = cursor.getLong(7);
            task.createTime = cursor.getLong(8);
            task.rowId = cursor.getLong(9);
            task.tag = cursor.getString(10);
            tasks.add(task);
        }
        cursor.close();
        return tasks;
    }

    /**
     * Plain record mirroring one table row; rowId -1 means not yet stored, and flagged exists only
     * in memory.
     */
    public static class DownloadTask {
        public long fileId;
        public String url;
        public long expireTime;
        public String realUrl;
        public String md5;
        public int allowedNet;
        public String localPath;
        public String tag;
        public long rowId = -1;
        public boolean flagged;
        public long createTime;
        public int showProcess;

        public DownloadTask() {
            // The default expiry is 30 days ahead: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms,
            // which is larger than an int can hold, hence the long literal.
            expireTime = 30L * 24 * 60 * 60 * 1000 + System.currentTimeMillis();
        }

        /**
         * Bundle keys reuse the column names. SHOW_PROCESS is read as a boolean and stored as 1 or
         * 0, missing keys give Bundle defaults (0, false, null), md5, localPath and tag are not
         * read, and rowId stays -1.
         */
        public DownloadTask(Bundle bundle) {
            fileId = bundle.getLong(COLUMN_FILE_ID);
            url = bundle.getString(COLUMN_URL);
            realUrl = bundle.getString(COLUMN_REAL_URL);
            allowedNet = bundle.getInt(COLUMN_ALLOWED_NET);
            showProcess = bundle.getBoolean(COLUMN_SHOW_PROCESS) ? 1 : 0;
            expireTime = bundle.getLong(COLUMN_EXP);
            if (expireTime == 0) {
                expireTime = 30L * 24 * 60 * 60 * 1000 + System.currentTimeMillis();// 默认过期时间为一个月
            }
        }
    }
}
