package com.ralrazo.UI.provider.preferences;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralrazo.UI.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code preferences} table.
 */
public class PreferencesContentValues extends AbstractContentValues {
    /**
     * Writes made through this wrapper always go to the preferences URI.
     */
    @Override
    public Uri getContentUri() {
        return PreferencesColumns.CONTENT_URI;
    }

    /**
     * Set value for {@code key}.
     */
    public PreferencesContentValues putKey(@NonNull String key) {
        // The annotation alone does not stop a null, so a null key fails here before anything is
        // written.
        if (key == null) {
            throw new IllegalArgumentException("key must not be null");
        }
        mContentValues.put("key", key);
        return this;
    }

    /**
     * Set value for {@code module}.
     */
    public PreferencesContentValues putModule(@Nullable String module) {
        // Unlike key, module and value accept null and store a null column.
        mContentValues.put("module", module);
        return this;
    }

    /**
     * Set value for {@code value}.
     */
    public PreferencesContentValues putValue(@Nullable String value) {
        mContentValues.put("value", value);
        return this;
    }
}
