/*
 * Carries ten string style settings for item rows, grouped by name into ji and xiong backgrounds,
 * left and right title colors for the selected state, right-content text and background colors for
 * the selected and normal states, and item background colors. It is a plain bean implementing
 * ThemeItem. Setters store the given string unchanged and getters return it, so nothing here
 * converts, checks or defaults a value, and an unset field reads as null. Callers decide how to
 * turn these strings into colors.
 */
package com.peltaren.calendar.UI.theme;

import com.jalveDex.theme.ThemeItem;

public class LunarHourDetailActivityTheme implements ThemeItem {
    /**
     * These two are stored apart from the state-paired fields below, and nothing here chooses
     * between them.
     */
    private String itemJiBackgroundColor;
    private String itemXiongBackgroundColor;
    private String itemLeftTitleSelectedColor;
    private String itemRightTitleSelectedColor;
    /**
     * The selected and normal variants are independent fields, so setting one never fills in the
     * other; a caller that sets only the selected value gets null for the normal one.
     */
    private String itemRightContentSelectedBackgroundColor;
    /**
     * This one is named Selector, not Selected like the line above, and its getter and setter keep
     * that spelling, so any code naming it must match it exactly.
     */
    private String itemRightContentSelectorTextColor;
    private String itemRightContentNormalBackgroundColor;
    private String itemRightContentNormalTextColor;
    /**
     * This is another selector and normal pair, covering the whole item background rather than the
     * right-hand content.
     */
    private String itemBackgroundSelectorColor;
    private String itemBackgroundNormalColor;

    public String getItemBackgroundNormalColor() {
        return itemBackgroundNormalColor;
    }

    public String getItemBackgroundSelectorColor() {
        return itemBackgroundSelectorColor;
    }

    public String getItemJiBackgroundColor() {
        return itemJiBackgroundColor;
    }

    public String getItemLeftTitleSelectedColor() {
        return itemLeftTitleSelectedColor;
    }

    public String getItemRightContentNormalBackgroundColor() {
        return itemRightContentNormalBackgroundColor;
    }

    public String getItemRightContentNormalTextColor() {
        return itemRightContentNormalTextColor;
    }

    public String getItemRightContentSelectedBackgroundColor() {
        return itemRightContentSelectedBackgroundColor;
    }

    public String getItemRightContentSelectorTextColor() {
        return itemRightContentSelectorTextColor;
    }

    public String getItemRightTitleSelectedColor() {
        return itemRightTitleSelectedColor;
    }

    public String getItemXiongBackgroundColor() {
        return itemXiongBackgroundColor;
    }

    public void setItemBackgroundNormalColor(String itemBackgroundNormalColor) {
        this.itemBackgroundNormalColor = itemBackgroundNormalColor;
    }

    public void setItemBackgroundSelectorColor(String itemBackgroundSelectorColor) {
        this.itemBackgroundSelectorColor = itemBackgroundSelectorColor;
    }

    public void setItemJiBackgroundColor(String itemJiBackgroundColor) {
        this.itemJiBackgroundColor = itemJiBackgroundColor;
    }

    public void setItemLeftTitleSelectedColor(String itemLeftTitleSelectedColor) {
        this.itemLeftTitleSelectedColor = itemLeftTitleSelectedColor;
    }

    public void setItemRightContentNormalBackgroundColor(String itemRightContentNormalBackgroundColor) {
        this.itemRightContentNormalBackgroundColor = itemRightContentNormalBackgroundColor;
    }

    public void setItemRightContentNormalTextColor(String itemRightContentNormalTextColor) {
        this.itemRightContentNormalTextColor = itemRightContentNormalTextColor;
    }

    public void setItemRightContentSelectedBackgroundColor(String itemRightContentSelectedBackgroundColor) {
        this.itemRightContentSelectedBackgroundColor = itemRightContentSelectedBackgroundColor;
    }

    public void setItemRightContentSelectorTextColor(String itemRightContentSelectorTextColor) {
        this.itemRightContentSelectorTextColor = itemRightContentSelectorTextColor;
    }

    public void setItemRightTitleSelectedColor(String itemRightTitleSelectedColor) {
        this.itemRightTitleSelectedColor = itemRightTitleSelectedColor;
    }

    public void setItemXiongBackgroundColor(String itemXiongBackgroundColor) {
        this.itemXiongBackgroundColor = itemXiongBackgroundColor;
    }
}
