/*
 * Exposes one SQLite table of key, module and value rows through the ContentProvider query,
 * insert, update and delete calls, so several processes can share settings through a
 * ContentResolver. The URI is never parsed: every call works on the whole table, filtered only by
 * the caller's selection. Each write notifies the URI it was called with, and each query cursor
 * watches that URI, so open readers learn of changes.
 */
package com.ralrazo.UI.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 提供 preferences 表（content://com.ralrazo.new_weather.provider/preferences），供各进程共享配置
 */
public class PreferencesProvider extends ContentProvider {

    public static final String TABLE = "preferences";
    public DbHelper dbHelper;

    public static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, "preferences.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Nothing makes key or module unique, so the same key may be stored twice; callers
            // avoid that by updating before inserting.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, module TEXT, value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // The database file is opened on the first getReadableDatabase or getWritableDatabase
        // call, not here.
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on the call's URI, so notifyChange from the write methods reaches
        // observers of this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type is returned for every URI, since all URIs address the one table.
        return "vnd.android.cursor.dir/" + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended to the call's URI; SQLiteDatabase.insert gives -1 when the
        // row could not be inserted.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row, as SQLiteDatabase.delete does.
        int count = dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
