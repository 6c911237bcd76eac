/*
 * Opens the download database file DOWNLOADDATA.db at schema version 16 and hands table creation
 * and column upgrades to DataBaseHelper.AppsSqliteHelper.
 */
package com.belnevio.mobomarket.download.mgr;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevio.mobomarket.download.helper.EngineHelper;

/**
 * 所有的数据全部由这个DATABASE存放
 *
 */
public class CrazyDataBaseHelper extends SQLiteOpenHelper {

    public CrazyDataBaseHelper() {
        super(EngineHelper.getAppContext(), "DOWNLOADDATA.db", null, 16);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only an upgrade whose target is version 16 does anything. The create step does nothing
        // to an existing table, and upgradeTable then adds any missing columns.
        switch (newVersion) {
            //升级到架构版本，没有存在老的版本数据表用于升级数据
            case 16:
                onCreate(db);
                DataBaseHelper.AppsSqliteHelper.upgradeTable(newVersion, oldVersion, db);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }
    public final void createTables(SQLiteDatabase db){
        DataBaseHelper.AppsSqliteHelper.createTable(db);
    }
}
