package com.jalveDex.theme;

/**
 * 标记支持换肤的页面和列表：它们在创建时按当前主题加载颜色和图片
 */
public interface IThemeChangeAble {
}
