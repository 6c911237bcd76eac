/*
 * Plain mutable holder for one shortcut's id, label, drawable icon and launch intent. Its fields
 * are public, and building a shortcut may set the intent's action in place.
 */
package com.ralrazo.shortcut;

import android.content.Intent;
import android.support.annotation.DrawableRes;

public class ShortcutItem {

    public String shortcutId;

    public String shortLabel;

    @DrawableRes
    public int iconResId;

    public Intent intent;

    public ShortcutItem() {

    }

    public ShortcutItem(String shortcutId, String shortLabel, @DrawableRes int iconResId, Intent intent) {
        this.shortcutId = shortcutId;
        this.shortLabel = shortLabel;
        this.iconResId = iconResId;
        this.intent = intent;
    }

}
