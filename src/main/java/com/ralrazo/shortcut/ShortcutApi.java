/*
 * Contract for replacing the app's launcher shortcuts with a given list of items.
 */
package com.ralrazo.shortcut;

import android.support.annotation.NonNull;

import java.util.List;

public interface ShortcutApi  {

   void updateShortcuts(@NonNull List<ShortcutItem> shortcutInfo);

}
