/*
 * Holds theme colors and resource ids for the almanac page and month table as mutable static ints,
 * starting from built-in defaults. A field initialised from another field only copies that field's
 * value once, when the class loads. So assigning bgColor later does not change pageBgColor, and
 * titleBarBgColor does not follow cardBgColor. Each field that should change must be assigned
 * itself.
 */
package com.ralrazo.UI.huangli;

import android.graphics.Color;

import com.ralrazo.UI.CalendarApp;

/**
 * 黄历页及月历表格的主题值，由 UICalendarHuLiInfoAty.applyTheme 按主题配置填写，各视图读取
 */
public class HlTableTheme {
    // 页面
    public static int bgColor = Color.parseColor("#f5f5f5");
    public static int pageBgColor = bgColor;
    public static int cardBgColor = Color.WHITE;
    public static int titleBarBgColor = cardBgColor;
    public static int tableBgColor = cardBgColor;
    public static int lineColor = Color.parseColor("#e5e5e5");

    // 标题栏
    public static int titleLeftRes;
    public static int titleRightColor = Color.parseColor("#333333");
    public static int titleRightBgRes;
    public static int tabTextColor = Color.parseColor("#666666");
    public static int tabUnselectTextColor = tabTextColor;
    public static int tabTextColorSelected = Color.parseColor("#e84c3d");
    public static int tabSelectTextColor = tabTextColorSelected;

    // 月历表格
    public static int dateColor = Color.parseColor("#333333");
    public static int titleTextColor = dateColor;
    public static int dayColorNormal = Color.parseColor("#333333");
    public static int dayColorWeekend = Color.parseColor("#e84c3d");
    public static int nongliColorNormal = Color.parseColor("#999999");
    public static int nongliColorJieRi = Color.parseColor("#e84c3d");
    public static int nongliColorJieQi = Color.parseColor("#4a90e2");
    /**
     * These four ids stay 0 until assigned.
     */
    public static int cellBackgroundToday;
    public static int cellBackgroundSelected;
    public static int cellFlagWork;
    public static int cellFlagHoliday;

    // 回到资讯/回到顶部按钮
    public static int toNewsIcon = drawableId("almanac_to_news");
    public static int toHeadTextColor = Color.parseColor("#333333");

    public static int drawableId(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return CalendarApp.appContext.getResources().getIdentifier(name, "drawable", CalendarApp.appContext.getPackageName());
    }
}
