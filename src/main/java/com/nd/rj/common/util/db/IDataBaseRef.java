/*
 * The contract the login code uses to reach a database. query returns a cursor, and exec, insert
 * and update return 0 or an error code. SqliteHelper calls onDatabaseOpen and onDatabaseUpgrade
 * back while the database is opening.
 */
package com.nd.rj.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface IDataBaseRef {

    public Cursor query(String sqlCmd);


    public int exec(String sqlCmd);

    public int execWithArgs(String sqlcmd, Object[] args);


    /**
     * Must run before the other calls; appCode is passed through to the implementation's
     * openDatabase.
     */
    public int open(Context c, String appCode);


    public int insert(String table, ContentValues values);


    public int update(String table, ContentValues values, String whereClause, String[] whereArgs);


    public void onDatabaseUpgrade(SQLiteDatabase db, int oldVer, int newVer);

    public void onDatabaseOpen(SQLiteDatabase database);
}
