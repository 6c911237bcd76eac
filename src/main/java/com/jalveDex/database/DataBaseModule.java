package com.jalveDex.database;

import android.content.Context;

import com.jalveDex.bean.DaoMaster;
import com.jalveDex.bean.DaoSession;

import org.greenrobot.greendao.database.Database;

/** 数据库操作 **/
public class DataBaseModule {

    // 只保留一个DaoSession，凡是需要数据库的地方就获取同一个session
    public static DaoSession session;

    /**
     * Null until initDatabase has run.
     */
    public static DaoSession getSession() {
        return session;
    }

    /** 初始化数据库 **/
    public static void initDatabase(Context context) {
        // Each call opens a new helper and replaces the shared session, so run it once at startup.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "forground-db");
        Database db = helper.getWritableDb();
        session = new DaoMaster(db).newSession();
    }
}
