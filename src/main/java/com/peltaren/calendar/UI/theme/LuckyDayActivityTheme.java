/*
 * Holds one drawable name as a String; getItemBackgroundDrawableId returns it unchanged, or null
 * if it was never filled.
 */
package com.peltaren.calendar.UI.theme;

import com.jalveDex.theme.ThemeItem;

/**
 * 吉日页面主题，drawable以名称字符串保存，由使用方解析
 */
public class LuckyDayActivityTheme implements ThemeItem {
    private String itemBackgroundDrawableId;

    public String getItemBackgroundDrawableId() {
        return itemBackgroundDrawableId;
    }

}
