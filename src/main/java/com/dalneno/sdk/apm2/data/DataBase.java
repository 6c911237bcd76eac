/*
 * Stores records in a local SQLite file that holds a single events table, behind one shared
 * instance built from the application context by getInstance. The inner helper creates the table
 * through createTables the first time the file is created. execSql and rawQuery each open the
 * database through the helper before running caller-supplied SQL, and both report failures through
 * their return value instead of throwing.
 */
package com.dalneno.sdk.apm2.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase {

    /**
     * Set by the first getInstance call, so the context given to any later call is ignored.
     */
    public static DataBase instance;
    /**
     * Holds whichever handle was opened last; execSql and rawQuery replace it on every call.
     */
    public SQLiteDatabase database;
    public DBHelper dbHelper;
    public Context context;

    public DataBase(Context context){
        this.context = context;
        // The helper runs onCreate only when the file is first created at version 1.
        dbHelper = new DBHelper(this.context, "dalneno_apm_v1.db", 1);
    }

    public static DataBase getInstance(Context context){
        if (instance == null){
            // The application context is used because this instance lives as long as the process.
            instance = new DataBase(context.getApplicationContext());
        }
        return instance;
    }

    public final void openReadableDatabase(){
        database = dbHelper.getReadableDatabase();
    }

    public final void openWritableDatabase(){
        database = dbHelper.getWritableDatabase();
    }

    /**
     * This is an inner, non-static class so that onCreate can call the outer createTables.
     */
    public class DBHelper extends SQLiteOpenHelper{
        public DBHelper(Context context, String name, int version){
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

    /**
     * IF NOT EXISTS makes a repeated call harmless. Numeric columns default to -1, except
     * transTime, which defaults to 0.
     */
    public void createTables(SQLiteDatabase db){
        //创建events表
        String createEventsTableSql = "CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY," +
                "proxy TEXT," +
                "host TEXT," +
                "path TEXT," +
                "serverIP TEXT," +
                "clientIP TEXT," +
                "netMode INTEGER NOT NULL DEFAULT -1," +
                "pingState INTEGER NOT NULL DEFAULT -1," +
                "connectTime INTEGER NOT NULL DEFAULT -1," +
                "transTime INTEGER NOT NULL DEFAULT 0," +
                "errCode INTEGER NOT NULL DEFAULT -1," +
                "requestLength INTEGER NOT NULL DEFAULT -1," +
                "responseLength INTEGER NOT NULL DEFAULT -1," +
                "divideVersion TEXT," +
                "requestTime INTEGER NOT NULL DEFAULT -1," +
                "countryCode TEXT," +
                "resultCode TEXT);";
        db.execSQL(createEventsTableSql);
    }

    /**
     * Returns true only when both opening and running the statement succeed; any exception is
     * printed and false is returned.
     */
    public boolean execSql(String sql){
        try{
            openWritableDatabase();
            database.execSQL(sql);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The caller owns the returned cursor and must close it. It must also check for null, which is
     * returned on any exception.
     */
    public Cursor rawQuery(String sql){
        try{
            openReadableDatabase();
            return database.rawQuery(sql, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
