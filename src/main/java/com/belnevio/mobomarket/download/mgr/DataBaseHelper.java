/*
 * Stores download task records (AppTaskInfo) in the download_info table, reads them back, and adds
 * columns that older tables lack. A row is identified by rid, package_name and version_code
 * together. Each write opens a new CrazyDataBaseHelper, takes a writable database and closes it in
 * finally. The write methods are static synchronized on AppsSqliteHelper, so they run one at a
 * time; loadAll is not synchronized. fillValues and readFromCursor define the column-to-field
 * mapping and must be changed together.
 */
package com.belnevio.mobomarket.download.mgr;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.helper.LogUtil;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;

import java.util.ArrayList;

public class DataBaseHelper {
    /**
     * 自动检测表中所欠缺的字段并自动进行补齐
     *
     * @param table 表名
     * @param db    SQLiteDatabase
     */
    public static void addColumns(String table, SQLiteDatabase db) {
        addMissingColumns(table, db);
    }

    /**
     * 表中是否有当前字段名
     *
     * @param db         SQLiteDatabase
     * @param table      表名
     * @param columnName 列名
     * @return 列存在返回true
     */
    public static boolean hasColumn(SQLiteDatabase db, String table,
                                    String columnName) {
        return columnExists(db, table, columnName);
    }

    /**
     * 判断表中是否存在列
     *
     * @param db         SQLiteDatabase
     * @param table      表名
     * @param columnName 列名
     * @return 列存在返回true
     */
    public static boolean columnExists(SQLiteDatabase db, String table,
                                       String columnName) {
        // Stays false when the query throws, because the exception is swallowed. A failed check
        // therefore reads as a missing column and leads to an ALTER attempt.
        boolean result = false;
        Cursor cursor = null;
        try {
            // sqlite_master keeps each table's CREATE statement in its sql column. The pattern
            // wraps the name in "%", so checking "suffix" on download_info is true whenever that
            // statement's text contains "suffix" anywhere.
            cursor = db.rawQuery(
                    "select * from sqlite_master where name = ? and sql like ?",
                    new String[]{table, "%" + columnName + "%"});
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // The cursor is closed on every path, including after a failed query.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }


    /**
     * 用于升级表结构的函数，增加新增加表字段
     *
     * @param table 表名
     * @param db    SQLiteDatabase
     */
    public static void addMissingColumns(String table, SQLiteDatabase db) {
        // Each ALTER runs only when its check fails, so a second run on the same table adds
        // nothing. The defaults of -1 and 0 fill rows that existed before the column was added.
        if (!DataBaseHelper.columnExists(db, table, "create_time")) {
            db.execSQL("ALTER TABLE " + table
                    + " ADD COLUMN [create_time] INT64 DEFAULT (-1);");
        }

        if (!DataBaseHelper.columnExists(db, table, "finish_time")) {
            db.execSQL("ALTER TABLE " + table + "  ADD COLUMN [finish_time] INT64 DEFAULT (-1);");
        }

        if (!DataBaseHelper.columnExists(db, table, "down_state")) {
            db.execSQL("ALTER TABLE " + table + "  ADD COLUMN [down_state] INT DEFAULT (-1);");
        }
        if (!DataBaseHelper.columnExists(db, table, "suffix")) {
            db.execSQL("ALTER TABLE " + table + "  ADD COLUMN [suffix] TEXT;");
        }
        if (!DataBaseHelper.columnExists(db, table, "error_count")) {
            db.execSQL("ALTER TABLE " + table + "  ADD COLUMN [error_count] INT DEFAULT (0);;");
        }
    }

    public static class AppsSqliteHelper {
        /**
         * CREATE TABLE IF NOT EXISTS leaves an existing table and its rows untouched, which is why
         * onCreate, onUpgrade and onDowngrade can all call it. No primary key or unique constraint
         * is declared, so one row per rid, package_name and version_code depends on saveTask
         * updating before it inserts.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS [download_info]" + " ("
                    + "[rid] LARGEINT NOT NULL ON CONFLICT FAIL, "
                    + "[package_name] TEXT, " + "[name] TEXT, "
                    + "[suffix] TEXT, " + "[url] TEXT, "
                    + "[version_code] INTEGER DEFAULT (0), "
                    + "[size] INT64 DEFAULT (0)," + // 文件大小
                    "[version_name] TEXT, " + "[down_id] INT,"
                    + "[down_type] INT,"
                    + "[down_from] INT," + // 下载来源
                    "[down_version] INT,"
                    + "[down_state] INT," + // 下载的状态
                    "[error_count] INT DEFAULT(0),"
                    + "[request_flag] INTEGER DEFAULT (0),"
                    + "[create_time] INT64 DEFAULT (-1)," + // 创建时间
                    "[finish_time] INT64 DEFAULT (-1)," + // 下载完成时间
                    "[logo_url] TEXT" + // 图标的地址
                    ");");
        }

        /**
         * 删除一个指定的app信息
         *
         * @param appInfo 要删除的任务
         */
        public synchronized static int delete2(AppTaskInfo appInfo) {
            // Uses a new helper for each call, and deleteTask closes its database when done.
            return deleteTask(appInfo, new CrazyDataBaseHelper());
        }

        /**
         * 删除一个任务
         */
        public synchronized static int deleteTask(AppTaskInfo taskInfo,
                                                  SQLiteOpenHelper helper) {
            // Ends as the number of rows removed, or -1 if opening the database or deleting threw.
            int re = -1;
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                re = db.delete("download_info",
                        "rid = ? and package_name=? and version_code=?", new String[]{
                                String.valueOf(taskInfo.getTaskId()),
                                taskInfo.getPkgName(),
                                String.valueOf(taskInfo.getVersionCode())});
                // When no row matches the exact version, every row with that rid and package is
                // removed whatever its version_code, so more than one row can go.
                if (re == 0) {
                    // 不区分版本号再删除一次
                    re = db.delete("download_info", "rid = ? and package_name=?",
                            new String[]{String.valueOf(taskInfo.getTaskId()),
                                    taskInfo.getPkgName()});
                }
                LogUtil.error("DataBaseHelper",
                        "delete()::应用名称："+taskInfo.getPkgName()+"---re = " + re);
            } catch (Exception e) {
                e.printStackTrace();
                if (DebugConfig.DEBUG) {
                    DebugLog.exception("DownloadAppsSqliteHelper", e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return re;
        }

        /**
         * 将AppTaskInfo的信息填到 ContentValues里面
         *
         * @param values 目标ContentValues
         * @param info   任务信息
         */
        public static void fillValues(ContentValues values, AppTaskInfo info) {
            // Several columns hold fields with other names. version_name stores the backup URL,
            // logo_url the download URL, down_id the error code, down_version the thread count,
            // down_state the priority and error_count the status. readFromCursor reads them back
            // the same way. create_time and finish_time are not filled here; the callers add them.
            values.put("rid", info.getTaskId());
            values.put("package_name", info.getPkgName());
            values.put("name", info.getName());
            values.put("version_code", info.getVersionCode());
            values.put("version_name", info.getBackupUrl());
            values.put("logo_url", info.getDownloadUrl()); // 图标的下载地址
            values.put("size", info.getFileSize());
            values.put("url", info.getUrl());
            values.put("down_type", info.getEngineType());
            values.put("down_id", info.getErrorCode());
            values.put("down_version", info.getThreadCount());
            values.put("down_state", info.getPriority());
            values.put("suffix", info.getExtension());
            values.put("request_flag", info.isFinished() ? 1 : 0);
            values.put("error_count", info.getStatus());
            values.put("down_from", info.getMode()); // 存放下载的请求来源
        }

        /**
         * 从游标上获取该任务的信息，并且在给info对象赋值
         *
         * @param c    游标
         * @param info AppTaskInfo对象
         */
        public static void readFromCursor(Cursor c, AppTaskInfo info) {
            info.setTaskId(c.getInt(c.getColumnIndex("rid")));
            info.setPkgName(c.getString(c.getColumnIndex("package_name")));
            info.setName(c.getString(c.getColumnIndex("name")));
            info.setBackupUrl(c.getString(c.getColumnIndex("version_name")));
            info.setVersionCode(c.getInt(c.getColumnIndex("version_code")));
            info.setUrl(c.getString(c.getColumnIndex("url")));
            info.setDownloadUrl(c.getString(c.getColumnIndex("logo_url")));
            info.setFileSize(c.getLong(c.getColumnIndex("size")));
            info.setEngineType(c.getInt(c.getColumnIndex("down_type")));
            info.setErrorCode(c.getInt(c.getColumnIndex("down_id")));
            info.setThreadCount(c.getInt(c.getColumnIndex("down_version")));
            info.setPriority(c.getInt(c.getColumnIndex("down_state")));
            // create_time is read into contentLength and finish_time into startTime, matching what
            // saveTask and updateFinishTask write.
            info.setContentLength(c.getLong(c.getColumnIndex("create_time")));
            info.setStartTime(c.getLong(c.getColumnIndex("finish_time")));
            info.setExtension(c.getString(c.getColumnIndex("suffix")));
            info.setStatus(c.getInt(c.getColumnIndex("error_count")));
            info.setMode(c.getInt(c.getColumnIndex("down_from")));//添加下载来源字段

            // Only a value of 1 marks the task finished; 0 leaves the object's finished flag as it
            // already was.
            int ishasRequest = c.getInt(c.getColumnIndex("request_flag"));
            if (ishasRequest == 1) {
                info.markFinished();
            }
        }

        /**
         * 保存指定任务的信息
         */
        public synchronized static int save(AppTaskInfo info) {
            return saveTask(info, new CrazyDataBaseHelper());
        }

        /**
         * 保存指定任务的信息
         */
        public synchronized static int saveTask(AppTaskInfo info,
                                                SQLiteOpenHelper helper) {
            int re = -1;
            SQLiteDatabase db = null;
            try {
                // Every save overwrites contentLength with the current time and writes it to
                // create_time. As a result, create_time holds the latest save, not the first.
                info.setContentLength(System.currentTimeMillis());
                ContentValues values = new ContentValues();
                fillValues(values, info);
                values.put("create_time", info.getContentLength());
                String[] where = {String.valueOf(info.getTaskId()),
                        info.getPkgName(), String.valueOf(info.getVersionCode())};
                db = helper.getWritableDatabase();
                // Updates first and inserts only when no row matched, so saving the same task
                // twice keeps a single row.
                re = db.update("download_info", values,
                        "rid = ? and package_name=? and version_code=?", where);
                if (re < 1) {
                    // re becomes the new row id cast to int, or -1 if the insert fails. A positive
                    // result is therefore either an update count or a row id.
                    re = (int) db.insert("download_info", null, values);
                }
                LogUtil.error("DataBaseHelper",
                        "insert()::应用名称："+info.getPkgName()+"---re = " + re);

            } catch (Exception e) {
                e.printStackTrace();
                if (DebugConfig.DEBUG) {
                    DebugLog.exception("DownloadAppsSqliteHelper", e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return re;
        }


        /**
         * Reads every row with no filter or ordering. After an error the tasks read so far are
         * still returned, and an empty table gives an empty list.
         */
        public static ArrayList<AppTaskInfo> loadAll() {
            ArrayList<AppTaskInfo> result = new ArrayList<AppTaskInfo>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = new CrazyDataBaseHelper().getReadableDatabase();
                cursor = db.query("download_info", null, null, null, null, null, null);
                // Each row gets a fresh AppTaskInfo because readFromCursor only sets fields and
                // never clears the finished flag.
                while (cursor.moveToNext()) {
                    AppTaskInfo info = new AppTaskInfo();
                    readFromCursor(cursor, info);
                    result.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (DebugConfig.DEBUG) {
                    DebugLog.exception("DownloadAppsSqliteHelper", e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }

            return result;
        }

        /**
         * 任务下载完成调用该函数
         */
        public synchronized static int updateFinish(AppTaskInfo info) {
            return updateFinishTask(info, new CrazyDataBaseHelper());
        }

        /**
         * 任务下载完成调用该函数
         */
        public synchronized static int updateFinishTask(AppTaskInfo info,
                                                        SQLiteOpenHelper helper) {
            SQLiteDatabase db = null;
            try {
                ContentValues values = new ContentValues();
                fillValues(values, info);
                // finish_time is taken from startTime, the same field readFromCursor fills from
                // finish_time.
                values.put("finish_time", info.getStartTime());
                db = helper.getWritableDatabase();
                // Returns the number of rows updated, which is 0 if the task was never saved.
                // Unlike saveTask, nothing is inserted here.
                return db.update("download_info", values,
                        "rid = ? and package_name=? and version_code=?",
                        new String[]{String.valueOf(info.getTaskId()),
                                info.getPkgName(),
                                String.valueOf(info.getVersionCode())});
            } catch (Exception e) {
                e.printStackTrace();
                if (DebugConfig.DEBUG) {
                    DebugLog.exception("DownloadAppsSqliteHelper", e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }

            // Reached only after an exception was caught.
            return -1;
        }

        public static void upgradeTable(int newVersion, int oldVersion,
                                        SQLiteDatabase db) {
            // Adds create_time, finish_time, down_state, suffix and error_count first, then the
            // two columns below. Each column is added only if the stored CREATE text lacks its
            // name.
            addColumns("download_info", db);

            if (!DataBaseHelper.hasColumn(db, "download_info", "request_flag")) {
                db.execSQL("ALTER TABLE download_info  ADD COLUMN [request_flag] INTEGER DEFAULT (0);");
            }

            if (!DataBaseHelper.hasColumn(db, "download_info", "down_from")) {
                db.execSQL("ALTER TABLE download_info  ADD COLUMN [down_from] INTEGER DEFAULT (0);");
            }

        }
    }
}
