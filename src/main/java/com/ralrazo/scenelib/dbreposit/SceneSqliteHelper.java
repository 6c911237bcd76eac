/*
 * Owns the scene.db database that the uploading and user_scene repositories write to. A lazily
 * created singleton opens the file once, creates either table if it is missing, and keeps the
 * helper and handle in fields inherited from BaseDBHelper. insertValues then writes through that
 * handle and turns a failed replace into a string resource id. On upgrade, the approve_stat column
 * is added to user_scene.
 */
package com.ralrazo.scenelib.dbreposit;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralrazo.UI.R;
import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.SqliteHelper;

import java.io.File;

public class SceneSqliteHelper extends BaseDBHelper {
    private static final String DB_NAME = "scene.db";
    private static final int NEW_VERSION_CODE = 8;
    /**
     * Filled on the first getInstance call; both repositories reach the database only through this
     * instance.
     */
    public static SceneSqliteHelper instance;

    public static SceneSqliteHelper getInstance() {
        if (null == instance)
            instance = new SceneSqliteHelper();
        return instance;
    }

    /**
     * 创建父文件目录
     */
    public static void createParentDir(File file) {
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdir();
        }
    }

    @Override
    public int openDatabase(Context context, String dbName) {
        // The application context is kept so the helper does not hold on to a shorter-lived caller
        // context.
        context = context.getApplicationContext();
        // Once a database is held, later calls return 0 at once, so the table checks run only on
        // the first open.
        if (database != null) {
            return 0;
        }
        // 检查目录文件是否存在，不存在则建立对应目录
        File dbFile = context.getDatabasePath(DB_NAME);
        if (!dbFile.exists()) {
            createParentDir(dbFile);
        }
        // 打开数据库并尝试创建表
        SqliteHelper sqliteHelperTemp = new SqliteHelper(context, DB_NAME, null, NEW_VERSION_CODE, this);
        SQLiteDatabase database = sqliteHelperTemp.getWritableDatabase();
        // 创建表
        if (!tableExists(database, "uploading")) {
            createTable(database, "uploading");
        }
        if (!tableExists(database, "user_scene")) {
            createTable(database, "user_scene");
        }
        // A different handle replaces the stored one after the old one is closed; dbName is read
        // before closeDatabase and written back after, so the stored name is kept across the
        // close.
        if (database != this.database) {
            String dbNameTemp = this.dbName;
            closeDatabase();
            this.dbName = dbNameTemp;
            this.sqliteHelper = sqliteHelperTemp;
            this.database = database;
        }
        return 0;
    }

    @Override
    public void onDatabaseOpen(SQLiteDatabase database) {
    }

    @Override
    public void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDatabaseUpgrade(db, oldVersion, newVersion);
        // The ALTER is caught so that a failure, for example a column that already exists, only
        // prints a stack trace and the upgrade goes on.
        try {
            String sql = "alter table user_scene add approve_stat INTEGER";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建指定名称的表格
     * 
     * @param database
     *            数据库
     * @param tableName
     *            表格名称
     * 
     * @return 结果
     */
    public final int createTable(SQLiteDatabase database, String tableName) {
        StringBuilder sql = new StringBuilder();
        sql.delete(0, sql.length());
        if (tableName.equals("uploading")) {
            sql.append("CREATE TABLE uploading(");
            sql.append("pic_guid  TEXT PRIMARY KEY NOT NULL,");
            sql.append("location  TEXT,");
            sql.append("longitude  REAL,");
            sql.append("latitude  REAL,");
            sql.append("weather  TEXT,");
            sql.append("citycode  TEXT,");
            sql.append("watermark  TEXT,");
            sql.append("desc  TEXT,");
            sql.append("post_time  INTEGER,");
            sql.append("channel_id  INTEGER,");
            sql.append("activity_id  INTEGER,");
            sql.append("topic_id  INTEGER, ");
            sql.append("cityname  TEXT, ");
            sql.append("weather_stat  INTEGER, ");
            sql.append("c_comment_on INTEGER,");
            sql.append("album_stat INTEGER,");
            sql.append("tags  TEXT) ");
        } else if (tableName.equals("user_scene")) {
            sql.append("CREATE TABLE user_scene(");
            sql.append("id  TEXT NOT NULL,");
            sql.append("photos  INTEGER,");
            sql.append("citycode  TEXT,");
            sql.append("cityname  TEXT,");
            sql.append("location  TEXT,");
            sql.append("desc  TEXT,");
            sql.append("favor  INTEGER,");
            sql.append("see  INTEGER,");
            sql.append("channel_id  INTEGER,");
            sql.append("cover  TEXT,");
            sql.append("recommend  INTEGER,");
            sql.append("hotscore  INTEGER,");
            sql.append("creator  INTEGER NOT NULL,");
            sql.append("create_time  INTEGER, ");
            sql.append("from_net  INTEGER, ");
            sql.append("topic_id  INTEGER, ");
            sql.append("weather_stat  INTEGER, ");
            sql.append("approve_stat  INTEGER, ");
            // The key is (creator, id), so one id can be stored once per creator.
            sql.append("PRIMARY KEY (creator,id))");
        }
        database.execSQL(sql.toString());
        return 0;
    }

    /**
     * 插入数据
     * 
     * @param tableName
     *            表格
     * @param values
     *            插入的条目
     * @return 结果
     */
    public int insertValues(String tableName, ContentValues values) {
        // replace inserts the row or overwrites the one with the same primary key; -1 means
        // failure and is reported as the nd_exec_sql_error resource id, otherwise 0.
        if (database.replace(tableName, null, values) == -1)
            return R.string.nd_exec_sql_error;
        return 0;
    }

}
