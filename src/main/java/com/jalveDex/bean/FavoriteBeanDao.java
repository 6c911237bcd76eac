/*
 * Maps FavoriteBean objects to rows of the FAVORITE_BEAN table for greenDAO. The Properties
 * ordinals, the column order in createTable, the 1-based statement bind indexes and the cursor
 * offsets all follow one order: id, key, title, iconUrl, dateString, urlString. bindValues writes
 * an entity before insert or update, readEntity builds or refills one from a cursor row, and
 * updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.jalveDex.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAVORITE_BEAN".
*/
public class FavoriteBeanDao extends AbstractDao<FavoriteBean, Long> {

    public static final String TABLENAME = "FAVORITE_BEAN";

    /**
     * Properties of entity FavoriteBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key stored in _id; each ordinal equals the cursor position read
         * below, counted from offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property DateString = new Property(4, String.class, "dateString", false, "DATE_STRING");
        public final static Property UrlString = new Property(5, String.class, "urlString", false, "URL_STRING");
    }


    public FavoriteBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is NOT NULL UNIQUE, so inserting a second favorite with an existing key fails with a
        // constraint error, and _id as INTEGER PRIMARY KEY takes the SQLite row id.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY\" TEXT NOT NULL UNIQUE ," + // 1: key
                "\"TITLE\" TEXT," + // 2: title
                "\"ICON_URL\" TEXT," + // 3: iconUrl
                "\"DATE_STRING\" TEXT," + // 4: dateString
                "\"URL_STRING\" TEXT);"); // 5: urlString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, FavoriteBean entity) {
        // Clears bindings first so a null field of this entity is written as NULL rather than
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, index 1 stays unbound and SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Key is bound without a null check, so entities must carry a non-null key, matching the
        // NOT NULL column.
        stmt.bindString(2, entity.getKey());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String dateString = entity.getDateString();
        if (dateString != null) {
            stmt.bindString(5, dateString);
        }
 
        String urlString = entity.getUrlString();
        if (urlString != null) {
            stmt.bindString(6, urlString);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, FavoriteBean entity) {
        // Same binding as the DatabaseStatement version, for the raw Android statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getKey());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String dateString = entity.getDateString();
        if (dateString != null) {
            stmt.bindString(5, dateString);
        }
 
        String urlString = entity.getUrlString();
        if (urlString != null) {
            stmt.bindString(6, urlString);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row; _id sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavoriteBean readEntity(Cursor cursor, int offset) {
        // Key at offset + 1 is read without an isNull check since the column is NOT NULL; the
        // other text columns turn SQL NULL into null.
        FavoriteBean entity = new FavoriteBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dateString
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // urlString
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrlString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    public final Long updateKeyAfterInsert(FavoriteBean entity, long rowId) {
        // Stores the row id returned by the insert so the entity can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteBean entity) {
        // Unlike getKey, this dereferences entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, telling greenDAO these entities have setters and can be updated in place.
        return true;
    }
    
}
