package com.jalveDex.theme;

/**
 * 主题中的一项配置，由CUITheme按名称取得
 */
public interface ThemeItem {
}
