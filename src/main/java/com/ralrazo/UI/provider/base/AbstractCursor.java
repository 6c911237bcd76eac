/*
 * Wraps a query cursor so subclasses can read columns by name.
 */
package com.ralrazo.UI.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor wrapper that reads columns by name.
 */
public abstract class AbstractCursor extends CursorWrapper {

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    public String getStringOrNull(String colName) {
        // getColumnIndexOrThrow throws when the column is not in the projection; a SQL NULL gives
        // null instead of a string.
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getString(index);
    }
}
