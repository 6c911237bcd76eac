/*
 * Stores nine string theme values: a title tab selector drawable id, a number text color, two
 * toggle colors, and item colors for selected date text, selected year-week text and the day-after
 * state, plus a dateBenginEnd background color. Like the other theme beans, it implements
 * ThemeItem and only stores and returns strings, so unset values come back as null.
 */
package com.peltaren.calendar.UI.theme;

import com.jalveDex.theme.ThemeItem;

public class YijiActivityTheme implements ThemeItem {
    private String titleTabSelectorDrawableId;
    private String numTextColor;
    private String toggleSpotColor;
    private String toggleOffColor;

    /**
     * The fields in this group share the item prefix and are set one by one. None is derived from
     * another, so each must be set before its getter returns a non-null value.
     */
    private String itemDateSelectedTextColor;
    private String itemYearWeekSelectedTextColor;
    private String itemDayAfterBackgroundColor;
    private String itemDayAfterTextColor;
    /**
     * The spelling dateBenginEnd is the same in the field, getter and setter, so any code naming
     * this value must use it exactly.
     */
    private String dateBenginEndBackgroundColor;

    public String getDateBenginEndBackgroundColor() {
        return dateBenginEndBackgroundColor;
    }

    public String getItemDateSelectedTextColor() {
        return itemDateSelectedTextColor;
    }

    public String getItemDayAfterBackgroundColor() {
        return itemDayAfterBackgroundColor;
    }

    public String getItemDayAfterTextColor() {
        return itemDayAfterTextColor;
    }

    public String getItemYearWeekSelectedTextColor() {
        return itemYearWeekSelectedTextColor;
    }

    public String getNumTextColor() {
        return numTextColor;
    }

    public String getTitleTabSelectorDrawableId() {
        return titleTabSelectorDrawableId;
    }

    public String getToggleOffColor() {
        return toggleOffColor;
    }

    public String getToggleSpotColor() {
        return toggleSpotColor;
    }

    public void setDateBenginEndBackgroundColor(String dateBenginEndBackgroundColor) {
        this.dateBenginEndBackgroundColor = dateBenginEndBackgroundColor;
    }

    public void setItemDateSelectedTextColor(String itemDateSelectedTextColor) {
        this.itemDateSelectedTextColor = itemDateSelectedTextColor;
    }

    public void setItemDayAfterBackgroundColor(String itemDayAfterBackgroundColor) {
        this.itemDayAfterBackgroundColor = itemDayAfterBackgroundColor;
    }

    public void setItemDayAfterTextColor(String itemDayAfterTextColor) {
        this.itemDayAfterTextColor = itemDayAfterTextColor;
    }

    public void setItemYearWeekSelectedTextColor(String itemYearWeekSelectedTextColor) {
        this.itemYearWeekSelectedTextColor = itemYearWeekSelectedTextColor;
    }

    public void setNumTextColor(String numTextColor) {
        this.numTextColor = numTextColor;
    }

    public void setTitleTabSelectorDrawableId(String titleTabSelectorDrawableId) {
        this.titleTabSelectorDrawableId = titleTabSelectorDrawableId;
    }

    public void setToggleOffColor(String toggleOffColor) {
        this.toggleOffColor = toggleOffColor;
    }

    public void setToggleSpotColor(String toggleSpotColor) {
        this.toggleSpotColor = toggleSpotColor;
    }
}
