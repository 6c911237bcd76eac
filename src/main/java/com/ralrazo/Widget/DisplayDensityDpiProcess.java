/*
 * Adjusts widget RemoteViews padding and text size to whether the display runs above the device's
 * stable density, and refreshes the calendar widgets when that state changes. applyWidgetPadding
 * measures density, then dispatches on the layout id either to a high-density set of mostly zeroed
 * paddings and smaller text or to a compact set with larger dp paddings and text.
 * refreshWidgetsIfNeeded compares the measured state with the static displayMode recorded at the
 * last refresh and calls CalWidgetProvider.refreshAllWidgets only when they differ. Below Android
 * N all of this is skipped.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.calendar.CalWidgetProvider;

public class DisplayDensityDpiProcess {


    /**
     * Shared scratch metrics, created on first use and overwritten by every isHighDensityDisplay
     * call.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * Density state at the last refresh: 0 before any refresh in this process, 1 for normal and 2
     * for high; held only in memory, so each new process starts at 0.
     */
    public static int displayMode;
    //是否为高像素手机
    public static boolean isHighDensityDevice(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return isHighDensityDisplay(windowManager);
    }
    //判断是否为高分辨率
    @Deprecated
    public static boolean isHighDensityDisplay(WindowManager windowManager) {
        // DENSITY_DEVICE_STABLE exists only from API 24 (N), so older versions always report
        // normal density.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (displayMetrics == null) {
                displayMetrics = new DisplayMetrics();
            }
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            int dpi = displayMetrics.densityDpi;
            // High means the current density exceeds the device's stable one, e.g. densityDpi 480
            // against a stable 420 after the display size is enlarged; equal or lower counts as
            // normal.
            if (dpi <= DisplayMetrics.DENSITY_DEVICE_STABLE) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static void applyWidgetPadding(Context context,RemoteViews remoteViews){
        // Below N the RemoteViews keeps the paddings from its layout XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean highDensityDevice = isHighDensityDevice(context);
            if(highDensityDevice){
                applyPaddingForLayout(remoteViews);
            }else {
                applyCompactPaddingForLayout(remoteViews);
            }
        }
    }
    
    public static void applyPaddingForLayout(RemoteViews remoteViews){
        // Layouts not listed here are left unchanged; the compact dispatcher below uses the same
        // case list.
        switch(remoteViews.getLayoutId()){
            case R.layout.widget_4x1_new:
                applyPadding4x1Large(remoteViews);break;
            case R.layout.widget_4x2_new:
                applyPadding4x2(remoteViews);break;
            case R.layout.widget_astro_4x2:
                applyPaddingAstro4x2(remoteViews);break;
            case R.layout.widget_astro_4x3:
                applyPaddingAstro4x3(remoteViews);break;
            case R.layout.widget_canlendar_week_4x2:
                applyPaddingWeek4x2(remoteViews);break;
            case R.layout.widget_month_4x4:
                applyPaddingMonth4x4(remoteViews);break;
            default:
                break;
        }
    }
    /**
     * High-density 4x1 uses 2 dp gaps and a 28 dp time text, against 8 dp and 34 dp in the compact
     * variant.
     */
    public static void applyPadding4x1Large(RemoteViews remoteViews){
        setPaddingDp(remoteViews,R.id.city_left,0, 2, 0, 0);
        setPaddingDp(remoteViews, R.id.current_weather, 0, 0, 0, 2);
        remoteViews.setTextViewTextSize(cn.jzvd.R.id.time,TypedValue.COMPLEX_UNIT_DIP,28);
        remoteViews.setTextViewTextSize(R.id.luna_info,TypedValue.COMPLEX_UNIT_DIP,12);
    }

    /**
     * Only the root padding is cleared here; the compact variant sets 16 on top and bottom
     * instead.
     */
    public static void applyPadding4x2(RemoteViews remoteViews){
        resetPadding(remoteViews,R.id.widgetLayout);
    }

    public static void applyPaddingAstro4x2(RemoteViews remoteViews){
        resetPadding(remoteViews,R.id.frame_widget);
        resetPadding(remoteViews,R.id.huangli_date);
        resetPadding(remoteViews,R.id.txt_date);
        resetPadding(remoteViews,R.id.txt_yi);
        resetPadding(remoteViews,R.id.txt_ji);
        resetPadding(remoteViews,R.id.txt_chong);
    }

    /**
     * Keeps a 20 dp left and bottom gap on the clock image while clearing the frame and centre
     * layout.
     */
    public static void applyPaddingAstro4x3(RemoteViews remoteViews){
        resetPadding(remoteViews,R.id.frame_widget);
        setPaddingDp(remoteViews,R.id.img_clock,20,0, 0, 20);
        resetPadding(remoteViews,R.id.layout_center);
    }

    /**
     * Clears the outer gaps but keeps small top and bottom padding on the function bar and
     * no-tasks view, with event titles at 12 dp (15 dp in the compact variant).
     */
    public static void applyPaddingWeek4x2(RemoteViews remoteViews){
        resetPadding(remoteViews,R.id.widget_week_Layout);
        resetPadding(remoteViews,R.id.dayId);
        resetPadding(remoteViews,R.id.tasks);
        resetPadding(remoteViews,R.id.clickLayout);
        setPaddingDp(remoteViews,R.id.function_bar,0,1,0,2);
        setPaddingDp(remoteViews,R.id.notasks,0,5,0, 2);
        remoteViews.setTextViewTextSize(R.id.eventtitle,TypedValue.COMPLEX_UNIT_DIP,12f);
    }

    /**
     * Besides clearing paddings, hides the event2 row so only event1 is shown.
     */
    public static void applyPaddingMonth4x4(RemoteViews remoteViews){
        resetPadding(remoteViews,R.id.frame_widget);
        resetPadding(remoteViews,R.id.notasks);
        resetPadding(remoteViews,R.id.tasks);
        resetPadding(remoteViews,R.id.navrl);
        setPaddingDp(remoteViews,R.id.event1,0, 2, 0, 0);
        remoteViews.setViewVisibility(R.id.event2, View.GONE);
    }
    
    public static void applyCompactPaddingForLayout(RemoteViews remoteViews){
        switch(remoteViews.getLayoutId()){
            case R.layout.widget_4x1_new:
                applyCompactPadding4x1(remoteViews);break;
            case R.layout.widget_4x2_new:
                applyCompactPadding4x2(remoteViews);break;
            case R.layout.widget_astro_4x2:
                applyCompactPaddingAstro4x2(remoteViews);break;
            case R.layout.widget_astro_4x3:
                applyCompactPaddingAstro4x3(remoteViews);break;
            case R.layout.widget_canlendar_week_4x2:
                applyCompactPaddingWeek4x2(remoteViews);break;
            case R.layout.widget_month_4x4:
                applyCompactPaddingMonth4x4(remoteViews);break;
            default:
                break;
        }
    }

    public static void applyCompactPadding4x1(RemoteViews remoteViews) {
        //布局内部的间隙
        setPaddingDp(remoteViews,R.id.city_left, 0, 8, 0, 0);
        setPaddingDp(remoteViews,R.id.current_weather, 0, 0, 0, 8);
        remoteViews.setTextViewTextSize(cn.jzvd.R.id.time,TypedValue.COMPLEX_UNIT_DIP,34f);
        remoteViews.setTextViewTextSize(R.id.luna_info,TypedValue.COMPLEX_UNIT_DIP,13f);
    }

    public static void applyCompactPadding4x2(RemoteViews remoteViews) {
        remoteViews.setViewPadding(R.id.widgetLayout, 0, 16, 0, 16);
    }

    /**
     * Compact astro 4x2 adds 10 dp side padding to the frame and 2 to 4 dp top gaps above each
     * text row.
     */
    public static void applyCompactPaddingAstro4x2(RemoteViews remoteViews) {
        setPaddingDp(remoteViews,R.id.frame_widget,10, 0, 10, 0);
        setPaddingDp(remoteViews,R.id.huangli_date, 0, 4, 0, 0);
        setPaddingDp(remoteViews,R.id.txt_date, 0, 2, 0, 0);
        setPaddingDp(remoteViews,R.id.txt_yi, 0, 4, 0, 0);
        setPaddingDp(remoteViews,R.id.txt_ji,0, 4, 0, 0);
        setPaddingDp(remoteViews,R.id.txt_chong,0, 4, 0, 0);
    }

    /**
     * Clears the clock padding that the high-density variant sets and pushes the centre layout
     * down 8 dp instead.
     */
    public static void applyCompactPaddingAstro4x3(RemoteViews remoteViews) {
        setPaddingDp(remoteViews,R.id.frame_widget,10, 0, 10, 0);
        resetPadding(remoteViews,R.id.img_clock);
        setPaddingDp(remoteViews,R.id.layout_center,0, 8, 0, 0);
    }

    public static void applyCompactPaddingWeek4x2(RemoteViews remoteViews) {
        setPaddingDp(remoteViews,R.id.widget_week_Layout,10, 0, 10, 0);
        setPaddingDp(remoteViews,R.id.dayId, 0, 4, 0, 0);
        setPaddingDp(remoteViews,R.id.tasks, 0, 2, 0, 0);
        setPaddingDp(remoteViews,R.id.clickLayout, 6, 0, 0, 0);
        setPaddingDp(remoteViews,R.id.function_bar, 0, 2, 0, 10);
        setPaddingDp(remoteViews,R.id.notasks, 0, 30, 0, 0);
        remoteViews.setTextViewTextSize(R.id.eventtitle, TypedValue.COMPLEX_UNIT_DIP,15f);
    }

    /**
     * Gives the views that the high-density variant clears a positive dp padding instead, e.g. 20
     * dp above and below the frame.
     */
    public static void applyCompactPaddingMonth4x4(RemoteViews remoteViews) {
        setPaddingDp(remoteViews,R.id.frame_widget,0, 20, 0, 20);
        setPaddingDp(remoteViews,R.id.notasks, 0, 15, 0, 0);
        setPaddingDp(remoteViews,R.id.tasks, 0, 10, 0, 0);
        setPaddingDp(remoteViews,R.id.navrl, 0, 5, 0, 5);
        setPaddingDp(remoteViews,R.id.event1, 0, 5, 0, 0);
    }

    /**
     * 设置 RemoteViews 的 padding (单位：dp)
     * @param remoteViews RemoteViews 对象
     * @param viewId 控件 ID
     * @param left 左边距 (dp)
     * @param top 上边距 (dp)
     * @param right 右边距 (dp)
     * @param bottom 下边距 (dp)
     */
    public static void setPaddingDp(RemoteViews remoteViews, int viewId,
                                     int left, int top, int right, int bottom) {
        // setViewPadding expects pixels; each dp side is first passed through
        // ScreenUtil.statusBarHeight, and the results keep the left, top, right, bottom order.
        int paddingLeft = ScreenUtil.statusBarHeight(left);
        int paddingTop = ScreenUtil.statusBarHeight(top);
        int paddingRight = ScreenUtil.statusBarHeight(right);
        int paddingBottom = ScreenUtil.statusBarHeight(bottom);

        remoteViews.setViewPadding(viewId, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    //重置布局中的间隙
    public static void resetPadding(RemoteViews remoteViews, int viewId) {
        remoteViews.setViewPadding(viewId, 0, 0, 0, 0);
    }

    /**
     * 处理高分辨率和低分辨率切换时刷新Widget
     */
    public static void refreshWidgetsIfNeeded(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Counts of placed week 4x2 and month 4x4 widgets are read from this preferences file,
            // and missing keys count as 0.
            String widgeFileName = "widgeFileName";
            SharedPreferences sharedPrefs = WidgetUtils.getPrefs(context, widgeFileName);
            int currentWidgetCount4x2 = sharedPrefs.getInt("widgetWeekCal4x2", 0);
            int currentWidgetCount4x4 = sharedPrefs.getInt("widgetMonthCal4x4", 0);
            // With neither widget placed there is nothing to refresh, and displayMode stays as it
            // was.
            if(currentWidgetCount4x2 == 0 && currentWidgetCount4x4 == 0){
                return;
            }
            boolean isHighDpi = isHighDensityDevice(context);
            // E.g. first call in a process at normal density: mode is 0, so the refresh runs and
            // mode becomes 1; later calls at normal density return here until the density turns
            // high.
            if (!shouldRefresh(isHighDpi, displayMode)) {
                return;
            }
            // Recorded before the refresh, so a repeat call in the same density state triggers no
            // second refresh.
            displayMode=(isHighDpi)?2:1;
            CalWidgetProvider.refreshAllWidgets(context, false);
        }
    }

    /**
     * True unless mode already matches the density: high with 2 and normal with 1 give false,
     * while mode 0 or a mismatch such as high with 1 gives true.
     */
    public static boolean shouldRefresh(boolean isHighDpi, int mode) {
        return !(isHighDpi && mode == 2) && (isHighDpi || mode != 1);
    }
    
}
