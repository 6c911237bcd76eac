package com.ralrazo.UI.provider.preferences;

import android.support.annotation.Nullable;

/**
 * Data model for the {@code preferences} table.
 */
public interface PreferencesModel {
    /**
     * Get the {@code value} value.
     * Can be {@code null}.
     */
    @Nullable
    String getValue();
}
