/*
 * Singleton helper over the SQLite file Config.cfg, which stores USERINFO rows. openDatabase
 * builds a SqliteHelper at schema version 1 that calls back into this object. When the database
 * opens, onDatabaseOpen creates USERINFO if sqlite_master lacks it. This check runs on every open
 * rather than in onCreate, so an existing file without the table also gets it.
 */
package com.nd.rj.common.login.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.db.SqliteHelper;
import com.nd.todo.common.ToR;

public class CfgDBHelper  extends BaseDBHelper {

    public static IDataBaseRef instance;


    public CfgDBHelper(){
     this.tag="CfgDBHelper";
    }

    /**
     * synchronized, so two threads cannot each build an instance; the return type is the
     * interface, so callers use only IDataBaseRef methods.
     */
    public static synchronized IDataBaseRef getInstance() {
        if (instance == null) {
            instance = new CfgDBHelper();
        }
        return instance;
    }


    @Override
    public void onDatabaseOpen(SQLiteDatabase db) {
        // 用户信息表不存在时创建
        if (!tableExists(db, "USERINFO")) {
            createUserInfoTable(db);
        }
    }

    @Override
    public synchronized int openDatabase(Context c, String appCode) {
        // Stays the open-failure code unless a new helper is created below.
        int errorCode = ToR.string.openDbError;
        String dbname = "Config.cfg";

        // Reopens only when there is no handle or it was closed. closeDatabase first releases any
        // old helper and clears dbName.
        if ((database == null) || (!database.isOpen())) {
            closeDatabase();

            sqliteHelper = new SqliteHelper(c, dbname, null, 1, this);
            if (sqliteHelper != null) {
                // getWritableDatabase opens or creates the file, and SqliteHelper.onOpen then runs
                // onDatabaseOpen, so USERINFO exists once this returns.
                database = sqliteHelper.getWritableDatabase();
                dbName = dbname;
                errorCode = 0;
            }
            else {
                Log.v(tag, dbName + dbname + "open db error");
                dbName = dbname;
            }
        }
        else {
            Log.v(tag, dbName + " is already open !");
        }

        return errorCode;

    }

    // region 通用配置数据表
    
    /**
     * 创建用户信息表
     *
     * @param db SQLiteDatabase
     *
     * @return 错误代码
     */
    public final int createUserInfoTable(SQLiteDatabase db) {
        // 创建用户信息表
        StringBuilder sqlCmd = new StringBuilder(400);
        sqlCmd.append("Create  TABLE USERINFO(");
        sqlCmd.append("[UAP_UID] BIGINT NOT NULL,");
        sqlCmd.append("[USER_NAME] varchar(300),");
        sqlCmd.append("[USER_NICK_NAME] varchar(300),");
        sqlCmd.append("[USER_PASS] varchar(300),");
        sqlCmd.append("[USER_PASS_MD5] varchar(300),");
        sqlCmd.append("[OAP_UNIT_ID] BIGINT,");
        sqlCmd.append("[OAP_UID] BIGINT,");
        sqlCmd.append("[ISSAVEACCOUNT] bit,");// 是否保存账号
        sqlCmd.append("[ISAUTOLOGIN] bit, ");// 是否自动登陆
        sqlCmd.append("[LAST_LOGIN_DT] datetime, ");
        // UAP_UID is the primary key, so a second row for the same user is rejected. OperUserInfo
        // sorts on LAST_LOGIN_DT to find the latest user.
        sqlCmd.append("Primary Key(UAP_UID) ) ");

        db.execSQL(sqlCmd.toString());
        return 0;
    }

    /**
     * openDatabase fixes the version at 1, so this hook has no upgrade steps to run.
     */
    @Override
    public void onDatabaseUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    }

}
