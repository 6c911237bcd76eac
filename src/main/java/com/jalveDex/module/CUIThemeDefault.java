package com.jalveDex.module;

import com.jalveDex.theme.ThemeItem;

/**
 * Has no themes: every lookup returns null and refresh does nothing.
 */
public class CUIThemeDefault  implements CUITheme {

    @Override
    public void refresh() {

    }

    @Override
    public <T extends ThemeItem> T getThemeItem(String name) {
        return null;
    }
}
