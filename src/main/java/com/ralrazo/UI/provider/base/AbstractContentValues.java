/*
 * Collects column values for one row and sends them to the provider at getContentUri, either
 * inserting them or updating the rows a selection matches.
 */
package com.ralrazo.UI.provider.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Column values of one row, written to the table's content URI.
 */
public abstract class AbstractContentValues {
    protected final ContentValues mContentValues = new ContentValues();

    public abstract Uri getContentUri();

    public ContentValues values() {
        // Returns the live field, so changes the caller makes to it change what insert and update
        // send.
        return mContentValues;
    }

    public Uri insert(ContentResolver contentResolver) {
        return contentResolver.insert(getContentUri(), values());
    }

    public int update(ContentResolver contentResolver, AbstractSelection<?> where) {
        return contentResolver.update(getContentUri(), values(), where.sel(), where.args());
    }
}
