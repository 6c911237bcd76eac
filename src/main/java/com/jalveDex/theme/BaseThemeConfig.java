package com.jalveDex.theme;

/**
 * 卡片主题配置的基类，由宿主层的主题配置继承，卡片在applyTheme中转换为具体类型
 */
public class BaseThemeConfig {
}
