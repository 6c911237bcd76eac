/*
 * Holds six string theme settings, paired by name prefix into tab, yi and ji groups, as a plain
 * bean that can be used wherever a ThemeItem is expected. Each value is stored and returned
 * exactly as given, with no parsing, checking or default, so every getter returns null until its
 * setter has run.
 */
package com.peltaren.calendar.UI.theme;

import com.jalveDex.theme.ThemeItem;

public class ExplainActivityTheme implements ThemeItem {
    /**
     * Values whose names end in Color or DrawableId are kept as raw strings, and turning them into
     * colors or resources is left to whoever reads them.
     */
    private String tabTitleColor;
    private String tabSelectorDrawableId;
    private String yiIconDrawableId;
    private String yiTitleColor;
    private String jiIconDrawableId;
    private String jiTitleColor;

    public String getJiIconDrawableId() {
        return jiIconDrawableId;
    }

    public String getJiTitleColor() {
        return jiTitleColor;
    }

    public String getTabSelectorDrawableId() {
        return tabSelectorDrawableId;
    }

    public String getTabTitleColor() {
        return tabTitleColor;
    }

    public String getYiIconDrawableId() {
        return yiIconDrawableId;
    }

    public String getYiTitleColor() {
        return yiTitleColor;
    }

    public void setJiIconDrawableId(String jiIconDrawableId) {
        this.jiIconDrawableId = jiIconDrawableId;
    }

    public void setJiTitleColor(String jiTitleColor) {
        this.jiTitleColor = jiTitleColor;
    }

    public void setTabSelectorDrawableId(String tabSelectorDrawableId) {
        this.tabSelectorDrawableId = tabSelectorDrawableId;
    }

    public void setTabTitleColor(String tabTitleColor) {
        this.tabTitleColor = tabTitleColor;
    }

    public void setYiIconDrawableId(String yiIconDrawableId) {
        this.yiIconDrawableId = yiIconDrawableId;
    }

    public void setYiTitleColor(String yiTitleColor) {
        this.yiTitleColor = yiTitleColor;
    }
}
