/*
 * Redraws everything that depends on widget settings: the weather widgets through WidgetGlobal,
 * the calendar widgets, and the TimeService refresh.
 */
package com.ralrazo.Widget;

import android.content.Context;

import com.ralrazo.Widget.calendar.CalWidgetProvider;

/**
 * 设置改变后重画全部插件：天气插件、周历月历插件及通知栏
 */
public class WidgetRefresher {

    public static void refreshAll(Context context) {
        WidgetGlobal.refreshWidgets(context);
        CalWidgetProvider.refreshAllWidgets(context, false);
        TimeService.refresh(context);
    }
}
