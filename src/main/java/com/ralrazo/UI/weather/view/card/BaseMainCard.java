/*
 * Base class for weather-page cards bound to a page Items entry. Two cards count as the same kind
 * when their bound items share a type. The generic theme is cast to ThemeConfig and handed to
 * applyMainTheme.
 */
package com.ralrazo.UI.weather.view.card;

import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public abstract class BaseMainCard extends BaseCard<CityWeatherPageResult.Response.Result
        .Items> {

    /**
     * 当前数据跟其type相同，就命中了。
     */
    @Override
    public boolean isSameCardType(Object o) {
        // A card with no data yet never matches.
        return (o instanceof CityWeatherPageResult.Response.Result.Items)
                && this.data != null
                && this.data.type == ((CityWeatherPageResult.Response.Result.Items) o).type;
    }

    @Override
    public void applyTheme(BaseThemeConfig config) {
        // The cast throws if a theme of another class is passed.
        applyMainTheme((ThemeConfig) config);
    }

    public abstract void applyMainTheme(ThemeConfig config);
}
