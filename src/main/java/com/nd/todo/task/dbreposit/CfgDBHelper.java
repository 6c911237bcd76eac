package com.nd.todo.task.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.db.SqliteHelper;
import com.nd.todo.common.Const;
import com.nd.todo.common.ToR;

public class CfgDBHelper extends BaseDBHelper {
    /**
     * Typed as the IDataBaseRef interface, which is how MainPro holds and calls it.
     */
    public static IDataBaseRef instance;

    /**
     * Synchronized so concurrent first calls still produce a single helper.
     */
    public static synchronized IDataBaseRef getInstance() {
        if (instance == null) {
            instance = new CfgDBHelper();
        }
        return instance;
    }

    public CfgDBHelper() {
        // Log tag used in openDatabase's messages.
        tag = "CfgDBHelper";
    }

    @Override
    public synchronized int openDatabase(Context context, String name) {
        int retCode = ToR.string.todoOpenDbError;
        if (database == null || !database.isOpen()) {
            closeDatabase();
            sqliteHelper = new SqliteHelper(context, "todo.db", null, 9, this);
            if (sqliteHelper != null) {
                database = sqliteHelper.getWritableDatabase();
                dbName = "todo.db";
                // Runs on every fresh open, not only after an upgrade; once tb_schedule is empty,
                // the insert copies nothing and the delete removes nothing.
                migrateScheduleToTask();
                retCode = 0;
            } else {
                Log.v(tag, dbName + "todo.dbopen db error");
            }
            dbName = "todo.db";
        } else {
            Log.v(tag, dbName + " is already open !");
        }
        return retCode;
    }

    // Adds the columns that older database versions are missing
    @Override
    public void onDatabaseUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (!columnExists(database, "TB_TASK", "calendar_repeat_type")) {
            addColumn(database, "TB_TASK", "calendar_repeat_type", "INTEGER DEFAULT 0");
        }
        if (!columnExists(database, "TB_TASK", "almanac_repeat_type")) {
            addColumn(database, "TB_TASK", "almanac_repeat_type", "INTEGER DEFAULT 0");
        }
        if (!columnExists(database, "TB_TASK", "almanac_repeat_date")) {
            // The date columns are added with an empty type string instead of the INTEGER DEFAULT
            // 0 used for the type and flag columns.
            addColumn(database, "TB_TASK", "almanac_repeat_date", "");
        }
        if (!columnExists(database, "TB_TASK", "gregorian_repeat_type")) {
            addColumn(database, "TB_TASK", "gregorian_repeat_type", "INTEGER DEFAULT 0");
        }
        if (!columnExists(database, "TB_TASK", "gregorian_repeat_date")) {
            addColumn(database, "TB_TASK", "gregorian_repeat_date", "");
        }
        if (!columnExists(database, "TB_TASK", "show_always")) {
            addColumn(database, "TB_TASK", "show_always", "INTEGER DEFAULT 0");
        }
        // migrateScheduleToTask selects almanac_repeat_type, almanac_repeat_date and show_always
        // from tb_schedule, so older files need these columns before that insert can run.
        if (!columnExists(database, "tb_schedule", "almanac_repeat_type")) {
            addColumn(database, "tb_schedule", "almanac_repeat_type", "INTEGER DEFAULT 0");
        }
        if (!columnExists(database, "tb_schedule", "almanac_repeat_date")) {
            addColumn(database, "tb_schedule", "almanac_repeat_date", "");
        }
        if (!columnExists(database, "tb_schedule", "show_always")) {
            addColumn(database, "tb_schedule", "show_always", "INTEGER DEFAULT 0");
        }
    }

    @Override
    public void onDatabaseOpen(SQLiteDatabase database) {
        // tb_task alone is the marker here; if tb_task exists but another table is absent, nothing
        // is created.
        if (!tableExists(database, "TB_TASK")) {
            createTables(database);
        }
    }

    /**
     * Creates tb_task, tb_version and tb_schedule in that order. IF NOT EXISTS keeps any table
     * that is already present, with its rows. One StringBuilder is reused and cleared between
     * statements.
     */
    public final int createTables(SQLiteDatabase database) {
        StringBuilder sqlBuilder = new StringBuilder(400);
        sqlBuilder.append("create table IF NOT EXISTS tb_task ");
        sqlBuilder.append("(id                   varchar(50)                         not null,");
        sqlBuilder.append("sid                  varchar(50)                         ,");
        sqlBuilder.append("   name                 varchar(1024)                ,");
        sqlBuilder.append(" project              varchar(50)   ,");
        sqlBuilder.append(" isstar              bigint   ,");
        sqlBuilder.append(" priority             varchar(10)                     ,");
        sqlBuilder
                .append("   endtime              DATETIME       DEFAULT       (datetime('now','localtime'))             ,");
        sqlBuilder.append("    remind                varchar(500)                       ,");
        sqlBuilder.append("  estimated            varchar(100)                         ,");
        sqlBuilder.append(" descript             varchar(1024)                         ,");
        sqlBuilder.append("   project_name                 varchar(100)                ,");
        sqlBuilder.append("   executor_name                 varchar(100)                ,");
        sqlBuilder.append("   reportor_name                 varchar(100)                ,");
        sqlBuilder.append(" process              INTEGER                            ,");
        sqlBuilder.append(" type              INTEGER                            ,");
        sqlBuilder.append(" executor_oapid             varchar(50)                  ,");
        sqlBuilder.append(" executor_uapid             varchar(50)                  ,");
        sqlBuilder.append("reportor_oapid           varchar(50)                       , ");
        sqlBuilder.append("reportor_uapid           varchar(50)                       , ");
        sqlBuilder.append("status               INTEGER                            ,");
        sqlBuilder.append("uid                  varchar(50)                         ,");
        sqlBuilder.append("action               INTEGER                            ,");
        sqlBuilder.append("  version             INTEGER                            ,");
        sqlBuilder.append("    create_time          datetime                       ,");
        sqlBuilder.append(" modify_time          datetime                       ,");
        sqlBuilder.append("delete_state         INTEGER                        ,");
        sqlBuilder.append(" edit_state           INTEGER                        ,");
        sqlBuilder.append(" conflict_state       INTEGER                        ,");
        sqlBuilder.append("  is_remind             INTEGER                            ,");
        sqlBuilder.append("  hasother             INTEGER                            ,");
        sqlBuilder.append("  voice             varchar(100)                            ,");
        sqlBuilder.append("sync_state           INTEGER       ,                 ");
        // New files get the repeat and show_always columns directly; these are the same columns
        // onDatabaseUpgrade adds to older tb_task tables, so the two lists must stay in step.
        sqlBuilder.append("calendar_repeat_type          INTEGER       ,                 ");
        sqlBuilder.append("almanac_repeat_type          INTEGER       ,                 ");
        sqlBuilder.append("almanac_repeat_date          varchar(20)       ,                 ");
        sqlBuilder.append("gregorian_repeat_type          INTEGER       ,                 ");
        sqlBuilder.append("gregorian_repeat_date          varchar(20)       ,                 ");
        sqlBuilder.append("show_always          INTEGER       ,                 ");
        // id is the primary key, so a second row with the same id cannot be inserted, including by
        // the schedule migration.
        sqlBuilder.append("   primary key (id)                     ");
        sqlBuilder.append(" );");
        database.execSQL(sqlBuilder.toString());

        // Emptied before reuse; otherwise the tb_version statement would be appended to the
        // tb_task text.
        sqlBuilder.delete(0, sqlBuilder.length());
        sqlBuilder.append("create table IF NOT EXISTS tb_version ");
        sqlBuilder.append("(versionid                   varchar(50)                         not null,");
        sqlBuilder.append("version                   INTEGER                       ,");
        sqlBuilder.append("uid                  varchar(50)                          ,");
        sqlBuilder.append("id                  varchar(50)                          ,");
        sqlBuilder.append("edition_type                  char(30)                ,       ");
        sqlBuilder.append("type                   INTEGER                 ,");
        sqlBuilder.append("dstversion                   INTEGER                       ,");
        sqlBuilder.append("srcid                  varchar(50)                          ,");
        sqlBuilder.append("dstid                  varchar(50)                          ,");
        sqlBuilder.append("srcversion                 INTEGER                          ,");
        sqlBuilder.append("   primary key (versionid)                     ");
        sqlBuilder.append(" );");
        database.execSQL(sqlBuilder.toString());

        // 计划表
        sqlBuilder.delete(0, sqlBuilder.length());
        sqlBuilder.append("create table IF NOT EXISTS tb_schedule ");
        sqlBuilder.append("(id                   varchar(50)                         not null,");
        sqlBuilder.append("sid                   INTEGER                       ,");
        sqlBuilder.append("parent                  varchar(50)                          ,");
        sqlBuilder.append("name varchar(1024)                          ,");
        sqlBuilder.append("start DATETIME, ");
        // END is an SQL keyword, which is why the migration query writes this column as [end].
        sqlBuilder.append("end DATETIME,");
        sqlBuilder.append("remind varchar(500),");
        sqlBuilder.append("descript varchar(1024),");
        sqlBuilder.append("status INTEGER,");
        sqlBuilder.append("uid varchar(50),");
        sqlBuilder.append("interval INTEGER,");
        sqlBuilder.append("isfullday boolean,");
        sqlBuilder.append("repeat_weekday INTEGER,");
        sqlBuilder.append("repeat_start varchar(50),");
        sqlBuilder.append("repeat_end varchar(50),");
        sqlBuilder.append("repeat_day INTEGER,");
        sqlBuilder.append("repeat_week INTEGER,");
        sqlBuilder.append("repeat_month INTEGER,");
        sqlBuilder.append("action INTEGER,");
        sqlBuilder.append("executor_oapid varchar(50),");
        sqlBuilder.append("executor_uapid varchar(50),");
        sqlBuilder.append("reportor_oapid varchar(50),");
        sqlBuilder.append("reportor_uapid varchar(50),");
        sqlBuilder.append("executor_name varchar(100),");
        sqlBuilder.append("reportor_name varchar(100),");
        sqlBuilder.append("version INTEGER,");
        sqlBuilder.append("create_time datetime,");
        sqlBuilder.append("conflict_state INTEGER,");
        sqlBuilder.append("repeat_type INTEGER,");
        sqlBuilder.append("is_remind INTEGER,");
        sqlBuilder.append("sync_state INTEGER, ");
        // These are the schedule columns, besides the basic ones, that migrateScheduleToTask
        // copies into tb_task.
        sqlBuilder.append("almanac_repeat_type INTEGER,");
        sqlBuilder.append("almanac_repeat_date varchar(20) ,");
        sqlBuilder.append("show_always INTEGER,");
        sqlBuilder.append("   primary key (id)                     ");
        sqlBuilder.append(" );");
        database.execSQL(sqlBuilder.toString());

        // The result is always 0; execSQL reports a failed statement by throwing SQLException, not
        // through this value.
        return 0;
    }

    /** Migrate legacy schedule rows into task table; status != INACTIVE only. */
    public void migrateScheduleToTask() {
        // Copies eleven columns of each non-INACTIVE tb_schedule row into tb_task, mapping the
        // schedule's end column to endtime; every other tb_task column gets its default or NULL.
        // If any selected id already exists in tb_task, the primary key aborts the whole INSERT,
        // so no row is copied, tb_schedule is kept, and the same insert is tried again on the next
        // open.
        String migrateSql =
                "INSERT INTO tb_task (\n" +
                "                            id,\n" +
                "                            sid,\n" +
                "                            name,\n" +
                "                            endtime,\n" +
                "                            uid,\n" +
                "                            status,\n" +
                "                            executor_name,\n" +
                "                            create_time,\n" +
                "                            almanac_repeat_type,\n" +
                "                            almanac_repeat_date,\n" +
                "                            show_always\n" +
                "                        )\n" +
                "                        SELECT id,\n" +
                "                               sid,\n" +
                "                               name,\n" +
                "                               [end],\n" +
                "                               uid,\n" +
                "                               status,\n" +
                "                               executor_name,\n" +
                "                               create_time,\n" +
                "                               almanac_repeat_type,\n" +
                "                               almanac_repeat_date,\n" +
                "                               show_always\n" +
                "                          FROM tb_schedule\n" +
                "                         WHERE status != " + Const.STATUS.INACTIVE + ";\n";
        // Deletes every schedule row, including INACTIVE ones the insert skipped, so those rows
        // are dropped rather than moved; nothing is deleted when the insert fails.
        if (exec(migrateSql) == 0) {
            exec("DELETE FROM tb_schedule ");
        }
    }
}
