/*
 * A card that keeps all of BaseMainCard's behavior and does nothing when a theme is applied.
 */
package com.ralrazo.UI.weather.view.card;

import com.ralrazo.UI.theme.ThemeConfig;

public class MainNewsGroupCard extends BaseMainCard {
    @Override
    public void applyMainTheme(ThemeConfig theme) {
    }
}
