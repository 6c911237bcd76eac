/*
 * Circle card base that adds an abstract refresh hook and makes applyTheme a no-op.
 */
package com.ralrazo.UI.circle;

import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public abstract class BaseCircleCard<T> extends BaseCard<T> {

    public abstract void refresh();

    @Override
    public void applyTheme(BaseThemeConfig themeConfig) {

    }
}
