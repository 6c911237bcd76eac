/*
 * Accumulates a where clause and its arguments for one content URI; subclasses add conditions
 * through addEquals and chain them with and, and sel and args hand both to ContentResolver calls.
 */
package com.ralrazo.UI.provider.base;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a where clause with ? placeholders and its arguments.
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<String>();
    private String mOrderBy;

    public abstract Uri getContentUri();

    /**
     * One value gives {@code column=?}, several give {@code column IN (?,?)}, null gives
     * {@code column IS NULL}.
     */
    protected void addEquals(String column, Object[] value) {
        // Values are always bound as ? arguments in their String.valueOf form and never written
        // into the clause text; e.g. column id with values {3, 5} appends id IN (?,?) with
        // arguments "3" and "5".
        mSelection.append(column);
        if (value == null) {
            mSelection.append(" IS NULL");
        } else if (value.length > 1) {
            mSelection.append(" IN (");
            for (int i = 0; i < value.length; i++) {
                mSelection.append(i == 0 ? "?" : ",?");
                mSelectionArgs.add(String.valueOf(value[i]));
            }
            mSelection.append(")");
        } else if (value.length == 1 && value[0] == null) {
            mSelection.append(" IS NULL");
        } else {
            mSelection.append("=?");
            mSelectionArgs.add(String.valueOf(value[0]));
        }
    }

    @SuppressWarnings("unchecked")
    public T and() {
        // Returns this as the subclass type so chained calls keep subclass methods; a condition
        // must follow, or the clause ends in AND.
        mSelection.append(" AND ");
        return (T) this;
    }

    public String sel() {
        // An empty builder gives null, which the resolver treats as no filter, so every row
        // matches.
        return mSelection.length() == 0 ? null : mSelection.toString();
    }

    public String[] args() {
        return mSelectionArgs.isEmpty() ? null : mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    public String order() {
        return mOrderBy;
    }

    public Uri uri() {
        return getContentUri();
    }

    public int delete(ContentResolver contentResolver) {
        return contentResolver.delete(uri(), sel(), args());
    }
}
