/*
 * Exposes one SQLite table of saved weather entries, ListWeathInfo, through a ContentProvider that
 * accepts two URI shapes: the whole collection (match code 1) and a single row by its listInfoId
 * (match code 2). Each CRUD method resolves the URI through the shared static matcher and turns an
 * item URI into a listInfoId condition. It then runs the statement on the helper's database and
 * notifies observers. The matcher is built lazily from CalendarDatas.AUTHORITY or replaced by
 * setAuthority. The schema is ensured on every open by createTable, and older database versions
 * are migrated step by step by upgradeDatabase.
 */
package com.nd.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class CalendarProvider extends ContentProvider {
    /**
     * Shared by all instances; stays null until getUriMatcher or setAuthority builds it.
     */
    public static UriMatcher uriMatcher;
    /**
     * Set in onCreate; every CRUD method asks it for a readable or writable database.
     */
    public DatabaseHelper databaseHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        switch(getUriMatcher().match(uri)) {
            // A collection URI passes the caller's selection through unchanged, so a null
            // selection deletes every row.
            case 1:
                break;
            case 2:
                // Segment 0 is "ListWeathInfos" and segment 1 is the id, which the "#" pattern
                // only matches when it is numeric.
                String id = uri.getPathSegments().get(1);
                StringBuilder where = new StringBuilder();
                where.append("listInfoId=");
                where.append(id);
                // Example: ".../ListWeathInfos/7" with selection "nFlag=1" becomes "listInfoId=7
                // AND (nFlag=1)"; with no selection it is just "listInfoId=7".
                if(!TextUtils.isEmpty(selection)) {
                    selection = " AND (" + selection + ")";
                } else {
                    selection = "";
                }

                where.append(selection);
                selection = where.toString();
                break;
            default:
                Log.v("CalendarProvider", "Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of the request URI are notified even when no row was removed.
        int count = database.delete("ListWeathInfo", selection, selectionArgs);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Collection URIs report the dir MIME type and item URIs the item type; anything else
        // throws.
        switch(getUriMatcher().match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.nd.listweatherinfo";
            case 2:
                return "vnd.android.cursor.item/vnd.nd.listweatherinfo";
            default:
                Log.v("CalendarProvider", "Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the collection URI accepts inserts, so inserting at an item URI throws.
        if(getUriMatcher().match(uri) == 1) {
            ContentValues values;
            if(initialValues != null) {
                // Works on a copy so the caller's ContentValues are not changed.
                values = new ContentValues(initialValues);
            } else {
                values = new ContentValues();
            }

            // strCode is checked before strText, so values missing both fail with the citycode
            // message.
            if(values.containsKey("strCode") && !TextUtils.isEmpty(values.getAsString("strCode"))) {
                if(values.containsKey("strText") && !TextUtils.isEmpty(values.getAsString("strText"))) {
                    long rowId = this.databaseHelper.getWritableDatabase().insert("ListWeathInfo", null, values);
                    // SQLiteDatabase.insert returns -1 on failure, which lands in the SQLException
                    // branch.
                    if(rowId > 0L) {
                        // The returned and notified URI is built from
                        // CalendarDatas.CityDataColumns.CONTENT_URI plus the new row id, not from
                        // the request URI.
                        Uri rowUri = ContentUris.withAppendedId(CalendarDatas.CityDataColumns.CONTENT_URI, rowId);
                        this.getContext().getContentResolver().notifyChange(rowUri, null);
                        return rowUri;
                    } else {
                        Log.v("CalendarProvider", "Failed to insert row into " + uri);
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } else {
                    Log.v("CalendarProvider", "cityname is null !");
                    throw new IllegalArgumentException("cityname is not allow null");
                }
            } else {
                Log.v("CalendarProvider", "citycode is null !");
                throw new IllegalArgumentException("citycode is not allow null");
            }
        } else {
            Log.v("CalendarProvider", "Unknown URI " + uri);
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the file; the first get*Database call opens it,
        // compares the stored version with this one and may call onUpgrade.
        this.databaseHelper = new DatabaseHelper(this.getContext(), "User.db", null, 67);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        int match = getUriMatcher().match(uri);
        String orderBy;
        switch(match) {
            case 1:
                builder.setTables("ListWeathInfo");
                orderBy = sortOrder;
                // Without a caller order, rows come back by nSort ascending.
                if(TextUtils.isEmpty(sortOrder)) {
                    orderBy = " nSort asc";
                }
                break;
            case 2:
                builder.setTables("ListWeathInfo");
                // SQLiteQueryBuilder ANDs this condition with any caller selection, so both must
                // hold.
                builder.appendWhere("listInfoId=" + uri.getPathSegments().get(1));
                // A single-row query ignores the caller's sortOrder.
                orderBy = null;
                break;
            default:
                Log.v("CalendarProvider", "Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Cursor cursor = builder.query(this.databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
        // Lets the cursor hear the notifyChange calls that delete, insert and update send.
        cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        // Builds the WHERE clause the same way as delete, so the same example applies.
        switch(getUriMatcher().match(uri)) {
            case 1:
                break;
            case 2:
                String id = uri.getPathSegments().get(1);
                StringBuilder where = new StringBuilder();
                where.append("listInfoId=");
                where.append(id);
                if(!TextUtils.isEmpty(selection)) {
                    selection = " AND (" + selection + ")";
                } else {
                    selection = "";
                }

                where.append(selection);
                selection = where.toString();
                break;
            default:
                Log.v("CalendarProvider", "Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Returns the number of rows changed; observers are notified regardless of the count.
        int count = database.update("ListWeathInfo", values, selection, selectionArgs);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Double-checked locking builds the matcher once; unmatched URIs yield -1.
     */
    public static UriMatcher getUriMatcher() {
        if(uriMatcher == null) {
            synchronized(CalendarProvider.class) {
                if(uriMatcher == null) {
                    uriMatcher = new UriMatcher(-1);
                    uriMatcher.addURI(CalendarDatas.AUTHORITY, "ListWeathInfos", 1);
                    uriMatcher.addURI(CalendarDatas.AUTHORITY, "ListWeathInfos/#", 2);
                }
            }
        }

        return uriMatcher;
    }

    // Renumbers nSort as 0, 1, 2, ... in the current sort order.
    public static void resetSortOrder(SQLiteDatabase database) {
        // Rows with equal nSort keep whatever order SQLite returns for them.
        Cursor cursor = database.rawQuery("select listInfoId from ListWeathInfo order by nSort ASC;", null);
        if(cursor == null) {
            return;
        }

        int index = 0;
        try {
            while(cursor.moveToNext()) {
                // Example: rows with nSort 5, 9, 12 are rewritten to 0, 1, 2 in that order.
                Object[] args = new Object[]{Integer.valueOf(index), Integer.valueOf(cursor.getInt(0))};
                database.execSQL("update ListWeathInfo set nSort=? where listInfoId=?;", args);
                ++index;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns true when both statements ran and false after printing any exception, without
     * rethrowing it.
     */
    public static boolean createTable(SQLiteDatabase database) {
        boolean created;
        try {
            // "if not exists" makes the call harmless on an existing table, which lets onOpen run
            // it every time.
            database.execSQL("Create TABLE if not exists ListWeathInfo([listInfoId]  integer PRIMARY KEY ASC AUTOINCREMENT,[strText] nvarchar,[nSort] integer,[strweathJson] nvarchar,[strNowweathJson] nvarchar,[strIndexJson] nvarchar,[strWarningJson] nvarchar,[strSunJson] nvarchar,[strPMJson] nvarchar,[strWindJson] nverchar ,[strCode] nvarchar ,[nFlag] int,[strSaveTime] datetime,[strNowRefTime] datetime,[strIndexTime] datetime,[strWarnTime] datetime,[strSunTime] datetime,[strPMTime] datetime,[strWindTime] datetime,[latitude] decimal(11,6),[longitude] decimal(11,6),[strYbtxJson] nvarchar);");
            // The index covers strText then strCode, the two fields insert requires.
            database.execSQL("CREATE INDEX if not exists INDEX_ListWeathInfo_CODE_TEXT On [ListWeathInfo] ([strText] ,[strCode] ) ;");
            created = true;
        } catch (Exception e) {
            e.printStackTrace();
            created = false;
        }

        return created;
    }

    // Each case falls through so that all later migration steps run as well;
    // an exception escaping a step stops the remaining steps.
    public static void upgradeDatabase(SQLiteDatabase database, int oldVersion) {
        try {
            // Example: oldVersion 12 runs the steps from case 12 down to case 22; any oldVersion
            // above 22 hits default and changes nothing.
            switch(oldVersion) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    try {
                        database.execSQL("alter TABLE ListWeathInfo ADD [strIndexJson] nvarchar;");
                        database.execSQL("alter TABLE ListWeathInfo ADD [strWarningJson] nvarchar;");
                        database.execSQL("alter TABLE ListWeathInfo ADD [strIndexTime] datetime;");
                        database.execSQL("alter TABLE ListWeathInfo ADD [strWarnTime] datetime;");
                    } catch (Exception e) {
                        // columns may already exist
                    }
                case 8:
                case 9:
                    try {
                        database.execSQL("alter TABLE ListWeathInfo ADD [strSunJson] nvarchar;");
                        database.execSQL("alter TABLE ListWeathInfo ADD [strSunTime] datetime;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case 10:
                case 11:
                    // Rebuilds the table: the old one is renamed to tmp1, a fresh one is created
                    // and the listed columns are copied back.
                    database.beginTransaction();

                    try {
                        database.execSQL("drop table if exists tmp1;");
                        database.execSQL("alter table ListWeathInfo rename to tmp1;");
                        database.execSQL("drop index if exists INDEX_ListWeathInfo_CODE_TEXT;");
                        createTable(database);
                        // listInfoId is not in the column list, so copied rows get new
                        // autoincrement ids, and columns not listed start as null.
                        database.execSQL("insert into ListWeathInfo(strText, nSort, strweathJson, strNowweathJson, strIndexJson, strWarningJson, strSunJson, strCode, nFlag, strSaveTime, strNowRefTime, strIndexTime, strWarnTime, strSunTime) select strText, nSort, strweathJson, strNowweathJson, strIndexJson, strWarningJson, strSunJson, strCode, nFlag, strSaveTime, strNowRefTime, strIndexTime, strWarnTime, strSunTime from tmp1;");
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Without setTransactionSuccessful, ending the transaction rolls back the
                        // rename and the copy.
                        database.endTransaction();
                    }
                case 12:
                case 13:
                    database.beginTransaction();

                    try {
                        // Renumbering and the two new columns commit or roll back together.
                        resetSortOrder(database);
                        database.execSQL("alter TABLE ListWeathInfo ADD [strPMJson] nvarchar;");
                        database.execSQL("alter TABLE ListWeathInfo ADD [strPMTime] datetime;");
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        database.endTransaction();
                    }
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    // Each column has its own try so the second is still added when the first
                    // already exists.
                    try {
                        database.execSQL("alter TABLE ListWeathInfo ADD [strWindJson] nvarchar;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        database.execSQL("alter TABLE ListWeathInfo ADD [strWindTime] datetime;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case 20:
                    try {
                        database.execSQL("alter table ListWeathInfo add latitude decimal(11,6);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        database.execSQL("alter table ListWeathInfo add longitude decimal(11,6);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only the row with the lowest nSort is touched, and only when its nFlag
                        // is 1.
                        database.execSQL("update ListWeathInfo set nFlag = 2 where nFlag = 1 and listInfoId= (select listInfoId from listweathinfo order by nSort asc limit 1);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case 21:
                    try {
                        database.execSQL("alter table ListWeathInfo add strYbtxJson nvarchar;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case 22:
                    try {
                        // Keeps at most the first 9 rows by nSort and deletes the rest.
                        database.execSQL("delete from ListWeathInfo where listInfoId not in(select listInfoId from ListWeathInfo order by nSort limit 9);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the matcher under the same lock getUriMatcher uses; a null or empty authority
     * leaves the current matcher in place.
     */
    public static void setAuthority(String authority) {
        if(!TextUtils.isEmpty(authority)) {
            synchronized(CalendarProvider.class) {
                uriMatcher = new UriMatcher(-1);
                uriMatcher.addURI(authority, "ListWeathInfos", 1);
                uriMatcher.addURI(authority, "ListWeathInfos/#", 2);
            }
        }

    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            // The factory argument is not passed on; null selects the default cursor factory.
            super(context, name, null, version);
        }

        /**
         * Left empty because onOpen creates the table and index on every open.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {
        }

        @Override
        public void onOpen(SQLiteDatabase database) {
            super.onOpen(database);
            CalendarProvider.createTable(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // newVersion is not used; the migration chooses its steps from oldVersion alone.
            CalendarProvider.upgradeDatabase(database, oldVersion);
        }
    }
}
