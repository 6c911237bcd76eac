package com.peltaren.calendar.UI.theme;

import android.support.annotation.Keep;

import com.jalveDex.theme.ThemeItem;

/**
 * 飞星页面主题，由Gson按字段名从主题文件填充，颜色为"#RRGGBB"形式的字符串
 */
@Keep
public class FlyStarTheme implements ThemeItem {
    /** 八卦文字颜色 */
    public String textGossipColor;
    /** 八卦背景颜色 */
    public String bgGossipColor;
    /** 九宫格线条颜色 */
    public String lineColor;
    /** 九宫格格子背景颜色 */
    public String gridItemBgColor;
}
