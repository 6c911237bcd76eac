/*
 * Implementation for API level 21 whose updateShortcuts ignores the list, so no shortcut is
 * published or changed.
 */
package com.ralrazo.shortcut;

import android.annotation.TargetApi;
import android.support.annotation.NonNull;

import java.util.List;

@TargetApi(21)
public class ShortcutApi21 implements ShortcutApi {

    @Override
    public void updateShortcuts(@NonNull List<ShortcutItem> shortcutInfo) {

    }
}
