package com.ralrazo.UI.provider.preferences;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.ralrazo.UI.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code preferences} table.
 */
public class PreferencesCursor extends AbstractCursor implements PreferencesModel {
    /**
     * Reads go through the base class by column name.
     */
    public PreferencesCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code value} value.
     * Can be {@code null}.
     */
    @Nullable
    public String getValue() {
        // Can return null, so callers must check before using the value.
        return getStringOrNull("value");
    }
}
