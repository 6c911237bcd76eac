package com.jalveDex.module;

import com.jalveDex.theme.ThemeItem;

/**
 * Items are looked up by name, and the result type T is inferred at the call site.
 */
public interface CUITheme {

    <T extends ThemeItem> T getThemeItem(String name);

    void refresh();
}
