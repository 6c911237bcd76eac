/*
 * Adapts SQLiteOpenHelper callbacks to an IDataBaseRef: each open calls onDatabaseOpen, and a
 * version rise calls onDatabaseUpgrade. onCreate does nothing, so table creation is left to
 * onDatabaseOpen.
 */
package com.nd.rj.common.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper  extends SQLiteOpenHelper {

    public IDataBaseRef dbRef;

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                        IDataBaseRef dbRef) {
        // Stores the application context, so the helper holds a context that lives as long as the
        // app.
        super(context.getApplicationContext(), name, factory, version);

        this.dbRef = dbRef;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // super.onOpen runs first, then the owner's hook, which can create missing tables on the
        // newly opened handle.
        super.onOpen(db);
        dbRef.onDatabaseOpen(db);
        return;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dbRef.onDatabaseUpgrade(db, oldVersion, newVersion);
        return;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }
}
