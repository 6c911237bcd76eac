/*
 * Holds the content URI of the preferences table; BaseColumns adds the standard _ID and _COUNT
 * column names.
 */
package com.ralrazo.UI.provider.preferences;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns for the {@code preferences} table.
 */
public class PreferencesColumns implements BaseColumns {
    public static final Uri CONTENT_URI
            = Uri.parse("content://com.ralrazo.new_weather.provider/preferences");
}
