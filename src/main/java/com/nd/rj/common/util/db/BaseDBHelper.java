package com.nd.rj.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.todo.common.ToR;

public abstract class BaseDBHelper implements IDataBaseRef {


    public String tag = "BaseDBHelper";

    public SqliteHelper sqliteHelper = null;
    public SQLiteDatabase database = null;
    public String dbName = null;

    public BaseDBHelper() {

    }

    @Override
    public Cursor query(String sql) {
        // Delegates to rawQuery with no bound arguments, so a failed query gives null instead of
        // an exception.
        return rawQuery(sql, null);
    }

    @Override
    public int exec(String sql) {
        int errCode = 0;
        try {
            // Only SQLException becomes the error code; other exceptions reach the caller.
            database.execSQL(sql);
        } catch (SQLException throwable) {
            throwable.printStackTrace();
            Log.v(tag, sql, throwable);
            errCode = ToR.string.todoExecSqlError;
        }
        return errCode;
    }

    @Override
    public int execWithArgs(String sqlcmd, Object[] args) {
        int errCode = 0;
        try {
            database.execSQL(sqlcmd, args);
        } catch (SQLException throwable) {
            throwable.printStackTrace();
            Log.v(tag, throwable.getMessage() + " sqlcmd=" + sqlcmd);
            errCode = ToR.string.todoExecSqlError;
        }
        return errCode;
    }

    @Override
    public int open(Context c, String appCode) {
        // Passes the application context, so the database helper holds a context that lives as
        // long as the app.
        return openDatabase(c.getApplicationContext(), appCode);
    }

    @Override
    public int insert(String table, ContentValues values) {
        int errCode = 0;
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the row id is
        // checked.
        long id = database.insert(table, null, values);
        if (id == -1) {
            errCode = ToR.string.todoExecSqlError;
        }
        return errCode;
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Starts as the error code and is cleared only if update returns without throwing.
        // Updating zero matching rows still counts as success.
        int errCode = ToR.string.todoExecSqlError;
        try {
            database.update(table, values, whereClause, whereArgs);
            errCode = 0;
        } catch (Exception e) {
            Log.v(tag, e.getMessage());
            e.printStackTrace();
        }
        return errCode;
    }

    /**
     * 增加表字段(注意:sqlite语句里的标点符号是英文字符(半角))
     *
     * @param dbObjects 数据库
     * @param table     表名
     * @param column    字段名
     * @param colType   字段类型,例:"char(36)"
     *
     * @return true表示增加字段成功
     */
    public boolean addColumn(SQLiteDatabase dbObjects, String table, String column, String colType) {
        boolean isSuccess = false;
        // 增加字段
        String sqlCMD = "ALTER TABLE " + table + " ADD COLUMN " + column + " " + colType + ";";
        try {
            dbObjects.execSQL(sqlCMD);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Clears database and dbName even if close throws, so openDatabase sees the helper as closed
     * and reopens it.
     */
    public void closeDatabase() {
        try {
            if (sqliteHelper != null) {
                sqliteHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbName = null;
        database = null;
    }

    public abstract int openDatabase(Context c, String appCode);


    @Override
    public void onDatabaseUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        return;
    }


    public boolean columnExists(SQLiteDatabase dbObjects, String sourceTable, String comlum) {
        // "where 1=2" matches no rows, but the cursor still carries the table's column names.
        String sqlCMD = "select * from " + sourceTable + " where 1=2";
        Cursor cursor = null;
        int ret = 0;
        // This initial true is what gets returned if the query throws.
        boolean isExsit = true;

        try {
            cursor = dbObjects.rawQuery(sqlCMD, null);
            if (cursor == null) {
                return false;
            }
            // getColumnIndex returns -1 for a name the cursor does not have.
            ret = cursor.getColumnIndex(comlum);
            if (ret < 0) {
                isExsit = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseDBHelper.closeCursor(cursor);
        }

        return isExsit;

    }

    public Cursor rawQuery(String sqlCmd, String[] params) {
        Cursor ret = null;
        try {
            // Any failure, including a null database field, is logged and gives a null cursor.
            // Callers must close any non-null cursor they get.
            ret = database.rawQuery(sqlCmd, params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(tag, e.getMessage() + " sqlcmd=" + sqlCmd);
        }
        return ret;
    }

    public boolean tableExists(SQLiteDatabase dbobject, String tableName) {
        boolean is_ok = false;
        // The table name is bound as a parameter. count(*) yields exactly one row, so the value
        // tested is the number of matching tables.
        Cursor c = dbobject.rawQuery(
                "select count(*) as number from sqlite_master where type=\'table\' and name=?", new String[] {tableName});
        try {
            if ((c != null) && (c.getCount() > 0)) {
                c.moveToFirst();
                if (c.getInt(0) > 0) {
                    is_ok = true;
                }
            }
        } finally {
            closeCursor(c);
        }
        return is_ok;
    }

    /**
     * Accepts null, so finally blocks can call it whether or not the query produced a cursor.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

}
