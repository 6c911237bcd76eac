/*
 * Builds a query on the preferences content URI by chaining where-clauses, then runs it through a
 * ContentResolver and wraps the rows in a PreferencesCursor. Each where method records an equality
 * condition in the inherited selection state and returns this, so calls chain. The query reads
 * that state back through sel(), args() and order().
 */
package com.ralrazo.UI.provider.preferences;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ralrazo.UI.provider.base.AbstractSelection;

/**
 * Selection for the {@code preferences} table.
 */
public class PreferencesSelection extends AbstractSelection<PreferencesSelection> {
    @Override
    public Uri getContentUri() {
        return PreferencesColumns.CONTENT_URI;
    }

    public PreferencesSelection whereKeyIn(String... key) {
        addEquals("key", key);
        return this;
    }

    public PreferencesSelection whereModuleIn(String... module) {
        addEquals("module", module);
        return this;
    }

    /**
     * Return a {@link PreferencesCursor} object  for this selection.
     * @param contentResolver The content resolver.
     */
    public PreferencesCursor query(ContentResolver contentResolver) {
        return queryWithProjection(contentResolver, null);
    }

    /**
     * A null projection, which query passes, asks the provider for every column. A null cursor
     * from the resolver is returned as null rather than wrapped.
     */
    public PreferencesCursor queryWithProjection(ContentResolver contentResolver, String[] projection) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(),
                args(), order());

        if (cursor == null)
            return null;
        return new PreferencesCursor(cursor);
    }
}
